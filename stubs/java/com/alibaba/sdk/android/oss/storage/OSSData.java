// Stand-in for the Alibaba OSS Android SDK: reads an object's bytes.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.IOException;
import java.nio.file.Files;

public class OSSData {
    private final OSSBucket bucket;
    private final String objectKey;

    public OSSData(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /**
     * Here the read and its callbacks run on the main looper through TaskHandler. The OSS SDK runs
     * the transfer on a background thread instead.
     */
    public void getInBackground(final GetBytesCallback callback) {
        new TaskHandler(() -> {
            byte[] data;
            try {
                data = Files.readAllBytes(bucket.existingObject(objectKey).toPath());
            } catch (OSSException e) {
                callback.onFailure(objectKey, e);
                return;
            } catch (IOException e) {
                callback.onFailure(objectKey, new OSSException(objectKey, e));
                return;
            }
            callback.onProgress(objectKey, data.length, data.length);
            callback.onSuccess(objectKey, data);
        });
    }
}
