/*
 * Base activity that hides the title bar and sends a non-repeated back key press to onBackPressed.
 * It also manages one progress dialog in mProgressDialog. Each show method replaces the field with
 * a new dialog, which is non-cancelable except for the default loading-text version.
 * dismissProgressDialog closes the dialog if it is showing and then clears the field.
 */
package com.eldevik.strength;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class BleActivity extends Activity{	
	protected ProgressDialog mProgressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// requestWindowFeature must run before any content is set, so subclasses should call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // Returns false for every key, including the back press handled above.
        return false;
    }
	
	protected void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e){
			
		} catch (Exception e) {
			
		} finally {			
			// The finally block clears the field even when dismiss throws, so a later call does
			// not retry the dismiss.
			mProgressDialog = null;
		}
	}	
	protected void showProgressDialog(int rid) {
		mProgressDialog = ProgressDialog.show(this, null, getString(rid));
		mProgressDialog.setCancelable(false);
	}
	
	protected void showProgressDialog(String msg) {
		mProgressDialog = ProgressDialog.show(this, null, msg);
		mProgressDialog.setCancelable(false);
	}	
	
	protected void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.app_loading));
		mProgressDialog.setCancelable(true);
	}

}
