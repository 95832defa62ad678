/*
 * Moves record-package files between local storage and an OSS bucket. An upload runs in the
 * background and, on success, marks the matching database record as uploaded, using the file name
 * as the numeric record id. A download fetches an object's bytes in the background, writes them
 * into a local directory and reports the outcome through OssDownloadInterface. Create the object
 * with the callback constructor before downloading, because that constructor sets the bucket and
 * callback the download path reads.
 */
package com.eldevik.oss;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.RecordPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OssRecordPackage {
	/**
	 * Shared by every instance. The callback constructor initializes it and downloads use it,
	 * while uploads go through MainActivity.ossService.
	 */
	private static OSSService ossService = OSSServiceProvider.getService();
	private OSSBucket bucket;
	private static String TAG = "OssRecordPackage";
	private OssDownloadInterface mCallback;

	/**
	 * Default constructor
	 */
	public OssRecordPackage() {

	}

	/**
	 * Constructs a new object with the specified parameters.
	 * 
	 * @param callback
	 *            download callback
	 * @param context
	 *            context
	 */
	public OssRecordPackage(OssDownloadInterface callback, Context context) {
		this.mCallback = callback;
		// 允许在主线程中访问网络
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 初始化OSS服务
		OssUtil.initOssService(ossService, context);
		// setBucket
		bucket = ossService.getOssBucket("eldevik-strength");
	}

	/*************************************************
	 * Interface for download callback
	 * 
	 *************************************************/

	public interface OssDownloadInterface {

		/**
		 * Receives the recordId passed to the download, not the full object key.
		 */
		void onDownloadSuccess(String objectKey);

		void onDownloadFailure(String objectKey);
	}

	/**
	 * 上传RecordPackage数据
	 */
	public void asyncOssRecordPackageUpload(String Name, String OSSPath, String CurrentPath) {
		WecoachLog.e(TAG, OSSPath + Name);
		WecoachLog.e(TAG, CurrentPath + Name);

		//*************************修改数据库：服务器上传记录：修改为1*************************
		final String strofId = Name;
		// Replaces the bucket set by the constructor with the shared one, so uploads also work
		// after the default constructor.
		bucket = OssFileModel.getOssBucket();
		OSSFile ossFile = MainActivity.ossService.getOssFile(bucket, OSSPath + Name);
		try {
			// If the local file is missing, the exception is only printed and the upload is still
			// started.
			ossFile.setUploadFilePath(CurrentPath + Name, OSSPath + Name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ossFile.enableUploadCheckMd5sum();
		ossFile.uploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(final String objectKey) {
				WecoachLog.e(TAG, "Upload Success");
				// Name must be a decimal record id: "42" gives record 42, while a non-numeric name
				// throws NumberFormatException inside this callback.
				int id = Integer.valueOf(strofId);
				RecordPackage aRecordPackage = RecordPackage.selectByRecordId(id);
				aRecordPackage.setRecordPackageIsossupload(1);

				aRecordPackage.update();
			}

			@Override
			public void onFailure(final String objectKey, final OSSException ex) {
				WecoachLog.e(TAG, "Upload Failure");
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}
		});
	}

	/**
	 * 下载RecordPackage数据
	 */
	public void syncOssRecordPackageDownload(final String recordId, String OSSPath, final String DestinationPath) {

		// download
		OSSData data = ossService.getOssData(bucket, OSSPath + recordId);
		// The method returns before the bytes arrive, and the outcome is reported only through
		// mCallback.
		data.getInBackground(new GetBytesCallback() {
			@Override
			public void onSuccess(String objectKey, byte[] data) {
				Log.d(TAG, "[onSuccess] - " + objectKey + " length: " + data.length);

				// 检验文件路径是否存在
				File dirs = new File(DestinationPath);
				// Creates the whole directory tree when it is absent. The result of mkdirs is not
				// checked, so a directory that cannot be made shows up later as a write failure.
				if (dirs != null && !dirs.exists()) {
					dirs.mkdirs();
				}
				// 写入文件
				try {
					// Writes to DestinationPath, which ends with a separator; an existing file is
					// overwritten.
					File file = new File(DestinationPath + recordId);
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fop = new FileOutputStream(file);
					fop.write(data);
					fop.flush();
					fop.close();
				} catch (IOException e) {
					e.printStackTrace();
					mCallback.onDownloadFailure(recordId);
					return;
				}
				// Success is reported only when the file was written.
				mCallback.onDownloadSuccess(recordId);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				Log.d(TAG, "[onProgress] - current download: " + objectKey + " bytes:" + byteCount + " in total:"
						+ totalSize);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Log.e(TAG, "[onFailure] - download " + objectKey + " failed!\n" + ossException.toString());
				// Both failure paths report the same recordId, so the callback cannot tell a
				// network or server failure from a local write failure.
				mCallback.onDownloadFailure(recordId);
			}
		});
	}

}
