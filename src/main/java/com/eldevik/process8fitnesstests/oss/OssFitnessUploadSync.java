/*
 * Uploads a locally stored fitness test report to object storage, using the same key scheme that
 * OssFitnessDownloadSync reads. After a successful upload it marks the matching FitnessTestSummary
 * row as uploaded and then notifies the listener. If the local file does not exist, the method
 * does nothing and neither callback fires. The constructor configures the shared service and must
 * run first.
 */
package com.eldevik.process8fitnesstests.oss;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.FitnessTestSummary;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.FileNotFoundException;

public class OssFitnessUploadSync {
    private static final String TAG = OssFitnessDownloadSync.class.getName();

    public interface OssFitnessUploadSyncInterface {
        void onAsyncUploadFitnessSuccess();
        void onAsyncUploadFitnessFailure();
    }

    private final OssFitnessUploadSyncInterface mCallback;

    private static final OSSService ossService = OSSServiceProvider.getService();

    public OssFitnessUploadSync(Context context, final OssFitnessUploadSyncInterface callback) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        OssUtils.initOssService(ossService, context);
        this.mCallback = callback;
    }

    public void asyncUploadFitness(final int  timestamp) {
        // This is the file that OssFitnessDownloadSync writes for the same timestamp.
        String localFileFullName = OssUtil.STRENGTH_OSS_FITNESSTEST_DIR + '/' + timestamp;
        File localFile = new File(localFileFullName);
        // If the file is missing, the method returns without any callback, so a caller waiting on
        // the listener will not hear back.
        if(localFile.exists()){
            EditUserInfo aEditUserInfo = Storage.getUserinfo();
            String account=aEditUserInfo.getAccount();
            // Same key format as the download side, so a later download of this timestamp finds
            // the object.
            String ossFileFullName = "pft_report/"+ OssUtils.getDateStringForOss(timestamp) +"/"+ account + "/" + timestamp;

            OSSBucket fitnessBucket = ossService.getOssBucket("eldevik-strength");
            OSSFile aOSSFile = ossService.getOssFile(fitnessBucket, ossFileFullName);
            try {
                // A FileNotFoundException here is only printed, and the upload is still started
                // afterwards.
                aOSSFile.setUploadFilePath(localFileFullName, "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the SDK to verify the content MD5 checksum for this upload.
            aOSSFile.enableUploadCheckMd5sum();
            aOSSFile.uploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    // The summary row is looked up by the same timestamp. Setting the flag to 1
                    // and saving records that the upload succeeded. The listener is only called
                    // after that save.
                    FitnessTestSummary aFitnessTestSummary = FitnessTestSummary.selectByStamp(timestamp);
                    aFitnessTestSummary.setIs_oss_upload(1);
                    aFitnessTestSummary.save();
                    mCallback.onAsyncUploadFitnessSuccess();
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current download: "
                            + objectKey + " bytes:" + byteCount + " in total:" + totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException e) {
                    Log.e(TAG, "[onFailure] - download "
                            + objectKey + " failed!\n" + e.toString());
                    // On failure the upload flag is left unchanged.
                    mCallback.onAsyncUploadFitnessFailure();
                }
            });
        }
    }
}
