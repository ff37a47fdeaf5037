// Stand-in for Baidu speech synthesis's error type (com.baidu.speechsynthesizer.publicutility); the
// stand-in synthesizer never fails, so it has no content.
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
}
