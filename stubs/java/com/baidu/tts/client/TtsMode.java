// Stand-in for the Baidu TTS SDK: engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
