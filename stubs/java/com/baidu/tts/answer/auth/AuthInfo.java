// Stand-in for the Baidu TTS SDK: result of SpeechSynthesizer.auth.
package com.baidu.tts.answer.auth;

public class AuthInfo {
    private final boolean success;

    public AuthInfo(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
