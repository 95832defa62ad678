/*
 * Downloads the signed-in user's resting heart rate object from cloud object storage, writes it to
 * a local file and then tells a listener whether it worked. The constructor loosens the thread
 * policy and configures the shared service, so an instance must be built before
 * asyncDownloadHeartRate is called. The object key comes from the account in Storage's user info.
 * The SDK delivers the bytes to a background callback, which saves them before the listener is
 * notified.
 */
package com.eldevik.process8fitnesstests.oss;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.eldevik.library.sdk.utils.FileUtils;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.IOException;

public class OssDownloadSync {
    private static final String TAG = "OssDownloadModel";

    public interface OssDownloadInterface {
        void onAsyncDownloadHeartRateSuccess();
        void onAsyncDownloadHeartRateFailure();
    }

    /**
     * Listener set by the caller. Each download ends by calling exactly one of its two methods,
     * from the SDK callback.
     */
    private final OssDownloadInterface mCallback;

    /**
     * A single service object is shared by all instances, so every constructor call reconfigures
     * the same object.
     */
    private static final OSSService ossService = OSSServiceProvider.getService();

    public OssDownloadSync(Context context, final OssDownloadInterface callback) {
        // Permits all operations, including disk and network work, on the constructing thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        OssUtils.initOssService(ossService, context);
        this.mCallback = callback;
    }

    public void asyncDownloadHeartRate() {
        OSSBucket heartRateBucket = ossService.getOssBucket("eldevik-public");
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        String account=aEditUserInfo.getAccount();
        // The key is "rhr/" plus the account, so account "abc" reads the object "rhr/abc".
        String fileName = "rhr/"+account;
        OSSData data = ossService.getOssData(heartRateBucket, fileName);
        data.getInBackground(new GetBytesCallback() {
            @Override
            public void onSuccess(String objectKey, byte[] bytes) {
                Log.d(TAG, "[onSuccess] - " + objectKey + " length: " + bytes.length);
                // If the data directory is "/data", this gives
                // "/data/data/com.eldevik.strength/userFiles".
                String dirPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
                        + "/com.eldevik.strength/userFiles";
                try {
                    // A failed write is only printed. Execution falls through, so the listener
                    // below still gets the success call.
                    FileUtils.saveFile(dirPath, bytes, "resting_heart_rates");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCallback.onAsyncDownloadHeartRateSuccess();
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                // Progress is only logged and is not passed on to the listener.
                Log.d(TAG, "[onProgress] - current download: "
                        + objectKey + " bytes:" + byteCount + " in total:" + totalSize);
            }

            @Override
            public void onFailure(String objectKey, OSSException e) {
                Log.e(TAG, "[onFailure] - download "
                        + objectKey + " failed!\n" + e.toString());
                // On failure nothing is written locally and only the failure method is called.
                mCallback.onAsyncDownloadHeartRateFailure();
            }
        });
    }
}
