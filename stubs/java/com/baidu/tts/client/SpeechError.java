// Stand-in for the Baidu TTS SDK: an error reported to the listener.
package com.baidu.tts.client;

public class SpeechError {
    public String description;

    /**
     * Only a description is kept; the Baidu SDK's SpeechError also carries an int code.
     */
    public SpeechError(String description) {
        this.description = description;
    }
}
