/*
 * Sends a bitmap to WeChat as an image message through its SDK. The short overload supplies a
 * fixed default title. The full overload registers the app id, then shows a toast and stops if
 * WeChat is not installed. It encodes the image as PNG and downsamples it when the encoding
 * exceeds 250000 bytes. It builds a thumbnail under 10000 bytes, taken from the image for scene 0
 * and from the icon otherwise. Finally it sends the request with scene set to friendsOrTimeline,
 * but only if the image object passes checkArgs.
 */
package com.eldevik.shareutil.wechatshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareUtil {

	/**
	 * 
	 * shareToWeixin()
	 * <PRE>
	 * - 分享图片到微信
	 * </PRE>
	 *
	 * @param context
	 * @param APP_ID
	 * @param imgBmp
	 * @param icon 小图标
	 * @param friendsOrTimeline 0：好友；1：朋友圈
	 */
	public static void shareToWeixin(Context context,String APP_ID,
									 Bitmap imgBmp,Bitmap icon,int friendsOrTimeline ) {
		// Delegates to the full overload with a fixed default title.
		shareToWeixin(context,APP_ID,imgBmp,icon,friendsOrTimeline,"WeCoach智能私教");
	}

	/**
	 * 
	 * shareToWeixin()
	 * <PRE>
	 * - 分享图片到微信
	 * </PRE>
	 *
	 * @param context
	 * @param APP_ID
	 * @param imgBmp
	 * @param icon 小图标
	 * @param friendsOrTimeline 0：好友；1：朋友圈
	 * @param title 微信讯息标题
	 */
	public static void shareToWeixin(Context context, String APP_ID,
									 Bitmap imgBmp,Bitmap icon,
								  int friendsOrTimeline ,String title) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,APP_ID);
		api.registerApp(APP_ID);
		if(!api.isWXAppInstalled()){
			Toast.makeText(context,"Wechat has not been installed", Toast.LENGTH_SHORT).show();
			return;
		}
		byte[] imgByte = bmpToByteArray(imgBmp);
		int maxSize = 250000;
		// Ratio of the encoded size to the limit, truncated to become inSampleSize. Example:
		// 1,000,000 bytes gives 4.0, so the image decodes at a quarter of its width and height. A
		// ratio between 1 and 2 truncates to 1, which decodes at full size.
		float compression = (float)imgByte.length/(float)maxSize;
		if(imgByte.length>maxSize){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = (int)compression;
			imgBmp = BitmapFactory.decodeByteArray(imgByte, 0,imgByte.length, opt);
		}
		// Re-encoded after any downsampling, so the bytes sent match the bitmap that is actually
		// used.
		imgByte = bmpToByteArray(imgBmp);
		WXImageObject imgObj = new WXImageObject(imgByte);
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.mediaObject = imgObj;
		// 设置缩略图
		byte[] thumb;
		int thumbSize = 10000;
		// For scene 0 the thumbnail comes from the main image. If its PNG is over 10000 bytes it
		// is downsampled by the truncated ratio; otherwise it is scaled to 120x120.
		if(friendsOrTimeline==0){
			thumb = bmpToByteArray(imgBmp);
			if(thumb.length>thumbSize){
				Bitmap bitmap = compression(thumb, thumbSize);
				msg.thumbData = bmpToByteArray(bitmap);
			}else{
				Bitmap bitmap = Bitmap.createScaledBitmap(imgBmp, 120, 120, true);
				msg.thumbData = bmpToByteArray(bitmap);
			}
		}else{
			// Any other scene uses the icon scaled to 120x120, which is downsampled again if its
			// PNG still exceeds 10000 bytes.
			Bitmap bitmap = Bitmap.createScaledBitmap(icon, 120, 120, true);
			thumb = bmpToByteArray(bitmap);

			if(thumb.length>thumbSize){
				Bitmap bitmap1 = compression(thumb, thumbSize);
				msg.thumbData = bmpToByteArray(bitmap1);
			}else{
				msg.thumbData = bmpToByteArray(bitmap);
			}
		}
		if(imgObj.checkArgs()){
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in ms makes each transaction string distinct.
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			// The int is passed through unchanged as the scene: per the javadoc, 0 is a session
			// and 1 is the timeline.
			req.scene = friendsOrTimeline;
			api.sendReq(req);
		}else{
			Toast.makeText(context, "参数有错误", Toast.LENGTH_LONG).show();
		}
	}
	private static byte[] bmpToByteArray(final Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		return result;
	}

	/**
	 * Returns null when data is not larger than size. Both callers only call this after checking
	 * that it is larger.
	 */
	private static Bitmap compression(byte[] data,int size){
		Bitmap bitmap = null;
		float compression = (float)data.length/(float)size;
		if(data.length>size){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = (int)compression;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		}
		return bitmap;
	}
}
