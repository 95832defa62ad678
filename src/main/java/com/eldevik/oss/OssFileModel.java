package com.eldevik.oss;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.MainActivity;

/**
 * The app's bucket on MainActivity.ossService, and a blocking download of one object.
 */
public class OssFileModel {

	/**
	 * Looked up on every call, so MainActivity.ossService must be set before any download.
	 */
	public static OSSBucket getOssBucket() {
		return MainActivity.ossService.getOssBucket(OssUtil.OSSBUCKET);
	}

	/**
	 * Downloads OSSPath + Name to DestinationPath + Name on the calling thread; a failure is only
	 * printed. DestinationPath must end with a separator.
	 */
	public void syncDownloadFile(String Name, String OSSPath, String DestinationPath) {
		// The object key is the path joined straight to the name, so OSSPath must end with its own
		// separator.
		OSSFile ossFile = MainActivity.ossService.getOssFile(getOssBucket(), OSSPath + Name);
		try {
			ossFile.downloadTo(DestinationPath + Name);
		} catch (OSSException e) {
			e.printStackTrace();
		}
	}
}
