package com.eldevik.library.sdk.app;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast of the SDK layer.
 */
public class AppToast {

	/**
	 * Must be called on a thread with a Looper, normally the main thread.
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
