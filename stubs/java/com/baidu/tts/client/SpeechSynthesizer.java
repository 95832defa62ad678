// Stand-in for the Baidu TTS SDK: keeps the app id and api key that auth checks; speak reports start and
// finish to the listener (no audio), once initTts has run.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private boolean initialized;
    private int utteranceId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * Ignored here, so no model file is loaded; the Baidu engine reads these paths.
     */
    public int setParam(String key, String value) {
        return 0;
    }

    /** Succeeds when an app id and an api key have been set. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(appId != null && !appId.isEmpty() && apiKey != null && !apiKey.isEmpty());
    }

    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    /**
     * Callbacks fire at once on the caller's thread; the Baidu engine reports them later,
     * asynchronously.
     */
    public int speak(String text) {
        String id = String.valueOf(utteranceId++);
        if (!initialized) {
            if (listener != null) {
                listener.onError(id, new SpeechError("engine not initialized"));
            }
            return -1;
        }
        if (listener != null) {
            listener.onSpeechStart(id);
            listener.onSpeechFinish(id);
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        initialized = false;
        return 0;
    }
}
