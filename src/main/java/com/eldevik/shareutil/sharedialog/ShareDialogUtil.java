/*
 * Shows a share dialog anchored to the bottom of the screen, built from the share layout, with a
 * cancel button and two image buttons. The timeline button passes the given bitmaps to
 * WeChatShareUtil with scene 1, and the session button passes them with scene 0. A share only goes
 * out when at least 5000 ms have passed since the last accepted click, and both buttons share that
 * timeStamp. The built dialog is kept in a field so the cancel handler and isShowing can reach it.
 * Cancel dismisses the dialog first and then notifies the callback.
 */
package com.eldevik.shareutil.sharedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.eldevik.shareutil.R;
import com.eldevik.shareutil.wechatshare.WeChatShareUtil;

public class ShareDialogUtil {
	private AlertDialog aAlertDialog;
	public interface shareDialogUtilInterface{
		public void onShareDialogUtilCancel();
	}
	
	/**
	 * Time in ms of the last accepted share click. Starting at -1 lets the first click pass,
	 * because the current time minus -1 is far above 5000.
	 */
	long timeStamp = -1;
	
	final shareDialogUtilInterface mCallback;
	public ShareDialogUtil(shareDialogUtilInterface mCallback) {
		super();
		this.mCallback = mCallback;
	}
	
	public boolean isShowing(){
		return aAlertDialog != null && aAlertDialog.isShowing();
	}
	
	public void showShareDialog(final Context context, final String APP_ID, final Bitmap screen, final Bitmap icon){
		LayoutInflater inflater = LayoutInflater.from(context);
		View shareView = inflater.inflate(R.layout.dialog_share, null);
		shareView.setBackgroundColor(Color.WHITE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Button Cancel = (Button) shareView.findViewById(R.id.ButtonCancel);
		Cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// aAlertDialog is read only when the button is clicked, which is after it has been
				// assigned below.
				aAlertDialog.dismiss();
				mCallback.onShareDialogUtilCancel();
			}
		});
		ImageButton wechat_moments = (ImageButton) shareView.findViewById(R.id.imagebutton_wechat_timeline);
		wechat_moments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTimeStampRight()){
					WeChatShareUtil.shareToWeixin(context, APP_ID, screen,icon, 1);
				}
			}
		});
		ImageButton wechat = (ImageButton) shareView.findViewById(R.id.imagebutton_wechat_session);
		wechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTimeStampRight()){
					WeChatShareUtil.shareToWeixin(context, APP_ID, screen, icon, 0);
				}
			}
		});
		builder.setView(shareView);
		// A non-cancelable dialog ignores back presses and outside touches. That leaves the cancel
		// button as the only shown way to close it, and that path is also the only one that fires
		// onShareDialogUtilCancel.
		aAlertDialog = builder.setCancelable(false).create();
		aAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
		aAlertDialog.show();
	}
	
	/**
	 * Example: clicks at t=10000 and t=13000. The first click passes and stores 10000. The second
	 * sees a gap of 3000, which is below 5000, so it returns false and keeps the old stamp, and
	 * the next accepted click must come at 15000 or later.
	 */
	boolean isTimeStampRight(){
		boolean isRight = false;
		long nowTimeStamp = System.currentTimeMillis();
		if(nowTimeStamp - timeStamp >= 5000){
			isRight = true;
			timeStamp = nowTimeStamp;
		}
		return isRight;
	}
}
