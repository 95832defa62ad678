/*
 * Wraps a process-wide speech synthesizer singleton for text-to-speech. The constructor sets the
 * offline model paths and credentials, and it initializes the engine in mixed mode only when
 * authorization succeeds. speak starts playback. release defers freeing the engine until the
 * current utterance ends. The speaking and release flags are shared between the public calls and
 * onSpeechFinish to keep that order.
 */
package com.eldevik.library.tts;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public class EldevikSpeaker implements SpeechSynthesizerListener {

    private static final String TAG = EldevikSpeaker.class.getName();

    // BDSpeechDecoder_V1 is optional; the other native libraries are required
    static{
        // The libraries load once, when the class initializes. If a required library is missing,
        // UnsatisfiedLinkError escapes this block and class initialization fails.
        System.loadLibrary("gnustl_shared");
        try {
            System.loadLibrary("BDSpeechDecoder_V1");
        }catch (UnsatisfiedLinkError e){
            Log.d(TAG, "load BDSpeechDecoder_V1 failed, ignore");
        }
        System.loadLibrary("bd_etts");
        System.loadLibrary("bdtts");
    }

    private SpeechSynthesizer mSpeechSynthesizer;

    private boolean release=false,speaking=false;

    public EldevikSpeaker(Context context){
        this(context, "YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    public EldevikSpeaker(Context context,String appId,String appKey,String secretKey ) {
        // Both model files are read from a databases folder under the app's private data
        // directory, and nothing here puts them there.
        String TEXT_MODEL_FILE_FULL_PATH_NAME = context.getApplicationInfo().dataDir + "/databases/bd_etts_ch_text.dat";
        String SPEECH_MODEL_FILE_FULL_PATH_NAME = context.getApplicationInfo().dataDir + "/databases/bd_etts_ch_speech_famale.dat";// 请确保该文件存在
        // 初始化tts
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);
        mSpeechSynthesizer.setAppId(appId);
        // 文本模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_MODEL_FILE_FULL_PATH_NAME);
        // 声学模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, SPEECH_MODEL_FILE_FULL_PATH_NAME);
        // If authorization fails, initTts is skipped and the caller gets no error or return value
        // that says so.
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
        if (authInfo.isSuccess()) {
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }
    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // Clearing speaking lets a later release() free the engine at once. If release() was
        // already requested during playback, the engine is freed here instead.
        speaking=false;
        if(release){
            mSpeechSynthesizer.release();
        }
        Log.i(TAG, "onSpeechFinish");
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        Log.i(TAG, "onError" + speechError.description);
    }

    public void speak(String text){
        // Setting the flag before the call makes a release() issued during playback wait for
        // onSpeechFinish.
        speaking=true;
        mSpeechSynthesizer.speak(text);
    }
    public void pause(){
        mSpeechSynthesizer.stop();;
    }
    public void release(){
        // The flag is set before the check, so onSpeechFinish can free the engine if an utterance
        // is still playing.
        release=true;
        if(!speaking) {
            mSpeechSynthesizer.release();
        }
    }
}
