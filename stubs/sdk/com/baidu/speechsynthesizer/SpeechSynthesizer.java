// Stand-in for Baidu speech synthesis (com.baidu.speechsynthesizer), a device service that cannot be
// had: what it is asked to speak is logged and recorded (readable through spokenTexts()), and the
// listener hears the speech start and finish on the main looper.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());
    private final SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<String, String>();

    public SpeechSynthesizer(Context context, String name, SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Everything spoken so far in this process, oldest first. */
    public static List<String> spokenTexts() {
        return SPOKEN;
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void speak(String text) {
        Log.i("SpeechSynthesizer", "speak " + params + ": " + text);
        SPOKEN.add(text);
        if (listener != null) {
            // No sound is made: start and finish come back to back in one task with no progress or
            // data calls, unlike Baidu's synthesizer, which reports these as it plays.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeechStart(SpeechSynthesizer.this);
                    listener.onSpeechFinish(SpeechSynthesizer.this);
                }
            });
        }
    }
}
