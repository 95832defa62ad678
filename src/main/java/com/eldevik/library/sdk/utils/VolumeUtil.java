/*
 * Warns the user with a toast when the music stream volume is zero, reading it through the system
 * AudioManager.
 */
package com.eldevik.library.sdk.utils;

import android.content.Context;
import android.media.AudioManager;

import com.eldevik.library.sdk.R;
import com.eldevik.library.sdk.app.AppToast;

public class VolumeUtil {

    public  static void checkAlarmVolume(final Context context) {
        if (getAlarmVolume(context) == 0){
            AppToast.show(context, context.getString(R.string.phone_zero_volume_toast_context));
        }
    }

    /**
     * Reads STREAM_MUSIC, not the alarm stream; 0 means the music stream is muted.
     */
    public static int getAlarmVolume(final Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }




}
