package com.eldevik.strength;

import android.app.ProgressDialog;

/**
 * Base of the tab screens: GroundActivity's tracking plus one progress dialog at a time.
 */
public class BaseActivity extends GroundActivity {
	protected ProgressDialog mProgressDialog;

	protected void dismissProgressDialog() {
		try {
			// dismiss can throw once the activity's window is gone. Every exception is swallowed
			// here.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e){

		} catch (Exception e) {

		} finally {
			// Cleared even when dismiss throws, so a later show starts from null.
			mProgressDialog = null;
		}
	}

	protected void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.app_loading));
		mProgressDialog.setCancelable(true);
	}

}
