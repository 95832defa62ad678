/*
 * Uploads a user's custom package summary JSON file to the OSS bucket. After a successful upload
 * it reconciles the local summary table: pending rows flagged as deleted are removed and the rest
 * are marked as uploaded. An optional callback receives 0 on success and 1 on failure. The
 * download path writes the object to a local file synchronously and then calls the merge step.
 */
package com.eldevik.oss;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.UserCustomPackageSummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class OssUserCustomPackageSummary {
	private static String TAG = "OssUserPublicPlanpackageSummary";
	private OSSBucket bucket;
	/**
	 * This is null after the no-argument constructor, and each callback site checks for that
	 * before calling it.
	 */
	OssUserCustomPackageSummaryInterface mOssUserCustomPackageSummaryInterface;

	/********************************
	 * * 定义回调封装接口
	 * 
	 ********************************/

	public interface OssUserCustomPackageSummaryInterface {
		public void OnOssUserCustomPackageSummaryInterfaceFinished(int result);
	}

	public OssUserCustomPackageSummary(OssUserCustomPackageSummaryInterface mCallback) {
		this.mOssUserCustomPackageSummaryInterface = mCallback;
	}

	public OssUserCustomPackageSummary() {

	}

	/*********************************
	 * * 上传json
	 **********************************/
	public void asyncUserCustomPackageSummaryJsonUpload(String Name, String OSSPath, String CurrentPath) {
		bucket = OssFileModel.getOssBucket();
		OSSFile ossFile = MainActivity.ossService.getOssFile(bucket, OSSPath + Name);
		try {
			// If the local file is missing, the exception is only printed and the upload still
			// starts.
			ossFile.setUploadFilePath(CurrentPath + Name, OSSPath + Name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ossFile.enableUploadCheckMd5sum();
		ossFile.uploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(final String objectKey) {
				WecoachLog.e(TAG, "Upload ustomJson Success");

				//*************************修改数据库：上传记录*************************
				List<UserCustomPackageSummary> UserCustomPackageSummaryList = UserCustomPackageSummary
						.selectByIsossupload(0);
				//更新所有未上传到OSS的记录
				for (int i = 0; i < UserCustomPackageSummaryList.size(); i++) {
					final UserCustomPackageSummary aUserCustomPackageSummary = UserCustomPackageSummaryList.get(i);
					// A value of 1 marks a row as deleted locally. Once the upload succeeds, that
					// row is removed instead of being kept with a flag.
					if (aUserCustomPackageSummary.getSummaryIsdelete() == 1) {
						aUserCustomPackageSummary.delete();
					} else {
						// Setting both flags keeps the row out of selectByIsossupload(0) on the
						// next upload.
						aUserCustomPackageSummary.setSummaryIsupload(1);
						aUserCustomPackageSummary.setSummaryIsossupload(1);
						aUserCustomPackageSummary.update();
					}
				}

				//回调
				if (mOssUserCustomPackageSummaryInterface != null)
					mOssUserCustomPackageSummaryInterface.OnOssUserCustomPackageSummaryInterfaceFinished(0);
			}

			@Override
			public void onFailure(final String objectKey, final OSSException ex) {
				// On failure the database is left untouched, so the pending rows are picked up
				// again by the next successful upload.
				if (mOssUserCustomPackageSummaryInterface != null)
					mOssUserCustomPackageSummaryInterface.OnOssUserCustomPackageSummaryInterfaceFinished(1);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}
		});

	}

	/********************************
	 * * 下载UserPlanSummary Json
	 *********************************/
	public void syncUserSummaryJsonDownload(String Name, String OSSPath, String DestinationPath) {
		bucket = OssFileModel.getOssBucket();
		OSSFile ossFile = MainActivity.ossService.getOssFile(bucket, OSSPath + Name);
		try {
			String path = DestinationPath;
			String fileName = Name;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File file1 = new File(path + fileName);
			if (!file1.exists()) {
				try {
					file1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// downloadTo blocks until the object is stored at path plus fileName, so
			// DestinationPath must end with a separator. An OSSException is only printed, and the
			// merge below runs either way.
			ossFile.downloadTo(path + fileName);
		} catch (OSSException ex) {
			ex.printStackTrace();
		}
		mergeUserCustomPlanpackageSummary(Name);
	}

	private void mergeUserCustomPlanpackageSummary(String Name) {

	}
}
