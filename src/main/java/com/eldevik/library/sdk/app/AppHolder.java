package com.eldevik.library.sdk.app;

import com.eldevik.syncmodel.MyApp;

/**
 * Gives the SDK layer the application instance.
 */
public class AppHolder {

	/**
	 * Forwards to MyApp.get() on every call. Nothing is cached here.
	 */
	public static MyApp getInstance() {
		return MyApp.get();
	}
}
