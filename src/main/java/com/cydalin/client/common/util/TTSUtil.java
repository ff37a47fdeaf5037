/*
 * Speaks a given text through the imported speech synthesizer. Each call creates a new synthesizer
 * bound to the given context and listener, sets the key pair and voice parameters, and then starts
 * speaking.
 */
package com.cydalin.client.common.util;

import android.content.Context;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

public class TTSUtil {

	public static void speak(Context context, String speekContent, SpeechSynthesizerListener listener) {
		SpeechSynthesizer speechSynthesizer = new SpeechSynthesizer(context,"cydalin", listener);
		
		// 此处需要将setApiKey方法的两个参数替换为你在百度开发者中心注册应用所得到的apiKey和secretKey
		speechSynthesizer.setApiKey("YOUR_API_KEY","YOUR_SECRET_KEY");
		// 发音人
		speechSynthesizer.setParam("per", "0");
		// 音量
		speechSynthesizer.setParam("vol", "5");
		// 语速
		speechSynthesizer.setParam("spd", "5");
		// 音调
		speechSynthesizer.setParam("pit", "4");
		speechSynthesizer.setParam("aue", "0");
		speechSynthesizer.setParam("rate", "0");

		// Speaking is the last step, so every parameter above is applied to this fresh synthesizer
		// before synthesis starts.
		speechSynthesizer.speak(speekContent);
	}
	
}
