/*
 * Downloads one action video from the OSS bucket into the local video directory in the background
 * and passes progress, success and failure on to the listener given to the constructor. The object
 * key and the local file name are both built from the action id and the stored user's gender. The
 * handle of the most recently started download is kept so cancelDownload can stop it, and on
 * failure the local file is deleted before the listener is told.
 */
package com.eldevik.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.IOException;

public class OssVideoDownload {
    private static final String OSSPath = "resource/video/";
    private static String TAG = "OssVideoDownload";
    private static final String DestinationPath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/";
    private OSSBucket bucket;
    /**
     * Holds only the latest download's handle, so starting a second download replaces it and
     * cancelDownload then stops only that one.
     */
    private TaskHandler tHandler;

    /**
     * Each callback of asyncOssVideoDownload calls the listener stored here.
     */
    public OssVideoDownload(OssVideoDownloadInterface mCallback) {
        mOssVideoDownloadInterface = mCallback;

    }

    public OssVideoDownload() {
        super();
    }

    /**
     * Package-private and set only by the one-argument constructor.
     */
    OssVideoDownloadInterface mOssVideoDownloadInterface;
    public interface OssVideoDownloadInterface {
        public void onOssDownloadProgress(int byteCount, int totalSize);
        /**
         * This class always passes 1 as sucessNum.
         */
        public void OnOssDownloadProgressSuccess(int sucessNum);
        public void ossDownloadProgressFailure();
    }

    public void asyncOssVideoDownload(final int actionId, Context context) {
        String path = DestinationPath;
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        final int gender = aEditUserInfo.getGender();
        // The video name is the action id times ten plus the gender value, so action 801 with
        // gender 1 gives "8011" and the file "8011.mp4".
        final String videoName = String.valueOf(actionId * 10 + gender);

        String fileName = videoName + ".mp4";
        bucket = OssFileModel.getOssBucket();
        OSSFile ossFile = MainActivity.ossService.getOssFile(bucket,
                OSSPath + fileName);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs(); //create directory
        }
        // An empty file is created at the target path before the download writes to it.
        File file1 = new File(path + fileName);
        if (!file1.exists()) {
            try {
                file1.createNewFile(); //file create new File if not exist
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tHandler = ossFile.downloadToInBackground(path + fileName,
                new GetFileCallback() {
                    @Override
                    public void onSuccess(String key, String filePath) {
                        WecoachLog.e(TAG, "OssVideoDownload onSuccess");
                        mOssVideoDownloadInterface.OnOssDownloadProgressSuccess(1);
                    }

                    @Override
                    public void onProgress(String fileName, int byteCount,
                                           int totalSize) {
                        WecoachLog.e(TAG, byteCount + "/" + totalSize);
                        mOssVideoDownloadInterface.onOssDownloadProgress(byteCount,
                                totalSize);
                    }

                    @Override
                    public void onFailure(String key, OSSException ossException) {
                        WecoachLog.e(TAG, "OssVideoDownload onFailure");
                        // The same name is rebuilt from the captured actionId and gender, so the
                        // file removed here is the one this download was writing.
                        String videoName = String.valueOf(actionId * 10 + gender);
                        String fileName = videoName + ".mp4";
                        File file = new File(DestinationPath + fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        mOssVideoDownloadInterface.ossDownloadProgressFailure();

                    }
                });
    }

    /**
     * Does nothing if no download has been started.
     */
    public void cancelDownload() {
        if (tHandler != null) {
            tHandler.cancel();
        }

    }
}
