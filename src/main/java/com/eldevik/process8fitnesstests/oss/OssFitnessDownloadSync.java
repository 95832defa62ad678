/*
 * Downloads one fitness test report for the signed-in user and saves it locally under a file named
 * by its timestamp, then notifies a listener. The object key joins a fixed prefix, a date path
 * derived from the timestamp, the account and the timestamp itself, which is the same key
 * OssFitnessUploadSync writes to. As with the other storage classes, the constructor configures
 * the shared service and must run before asyncDownloadFitness.
 */
package com.eldevik.process8fitnesstests.oss;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.utils.FileUtils;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.IOException;

public class OssFitnessDownloadSync {
    private static final String TAG = OssFitnessDownloadSync.class.getName();

    public interface OssFitnessDownloadSyncInterface {
        void onAsyncDownloadFitnessSuccess();
        void onAsyncDownloadFitnessFailure();
    }

    private final OssFitnessDownloadSyncInterface mCallback;

    private static final OSSService ossService = OSSServiceProvider.getService();

    public OssFitnessDownloadSync(Context context, final OssFitnessDownloadSyncInterface callback) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        OssUtils.initOssService(ossService, context);
        this.mCallback = callback;
    }

    /**
     * timestamp is in epoch seconds. getDateStringForOss multiplies it by 1000 to get
     * milliseconds.
     */
    public void asyncDownloadFitness(final int  timestamp) {
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        String account=aEditUserInfo.getAccount();
        // The key has the form "pft_report/year/month/day/account/timestamp". Month and day are
        // not zero-padded, so month 5 appears as "5", not "05".
        String fileName = "pft_report/"+ OssUtils.getDateStringForOss(timestamp) +"/"+ account + "/" + timestamp;

        OSSBucket fitnessBucket = ossService.getOssBucket("eldevik-strength");
        OSSData data = ossService.getOssData(fitnessBucket, fileName);
        data.getInBackground(new GetBytesCallback() {

            @Override
            public void onSuccess(String objectKey, byte[] bytes) {
                Log.d(TAG, "[onSuccess] - " + objectKey + " length: " + bytes.length);

                try {
                    // The local name is the decimal timestamp in the fitness test directory. This
                    // is the same path OssFitnessUploadSync reads from, so a downloaded report can
                    // later be uploaded again.
                    FileUtils.saveFile(OssUtil.STRENGTH_OSS_FITNESSTEST_DIR, bytes, String.format("%d", timestamp));
                } catch (IOException e) {
                    // A save error is only printed, and the success callback still follows.
                    e.printStackTrace();
                }
                mCallback.onAsyncDownloadFitnessSuccess();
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
                // On failure no local file is written.
                mCallback.onAsyncDownloadFitnessFailure();
            }
        });
    }
}
