/*
 * Shows a blocking Android ProgressDialog with a message and removes it later. The current dialog
 * is kept in one field, so every show overload and dismissProgressDialog act on the same instance.
 */
package com.eldevik.library.sdk.app;

import android.app.ProgressDialog;
import android.content.Context;

import com.eldevik.library.sdk.R;

/**
 * Holds at most one dialog reference. Each show call dismisses a dialog that is already showing
 * before replacing it.
 */
public class AppProgressDialog {

	protected ProgressDialog progressDialog;

	public AppProgressDialog() {
	}

	/**
	 * Errors thrown while dismissing are swallowed, and the finally block clears the field in
	 * every case. A second call, or a call with nothing shown, therefore does nothing.
	 */
	public void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// Do nothing.
		} catch (Exception exception) {
			// Do nothing.
		} finally {
			progressDialog = null;
		}
	}

	public void showProgressDialog(Context context, int rid) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null,
				context.getString(rid));
		progressDialog.setCancelable(false);
	}

	public void showProgressDialog(Context context, String msg) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null, msg);
		progressDialog.setCancelable(false);
	}

	/**
	 * Unlike the other overloads, this one shows a fixed SDK string and lets the user cancel the
	 * dialog.
	 */
	public void showProgressDialog(Context context) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null,
				context.getString(R.string.sdk_connection_failure));
		progressDialog.setCancelable(true);
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
}
