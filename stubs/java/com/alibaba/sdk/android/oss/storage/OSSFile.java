// Stand-in for the Alibaba OSS Android SDK: uploads and downloads are file copies between the local
// path and the object file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSFile {
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;

    public OSSFile(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String localPath, String contentType) throws FileNotFoundException {
        uploadFilePath = localPath;
        if (!new File(localPath).isFile()) {
            throw new FileNotFoundException(localPath);
        }
    }

    /** A local copy is byte for byte, so there is no checksum to compare. */
    public void enableUploadCheckMd5sum() {
    }

    /**
     * Here the copy and its callbacks run on the main looper after this method returns. The OSS
     * SDK performs the upload on a background thread instead.
     */
    public void uploadInBackground(final SaveCallback callback) {
        final File from = new File(String.valueOf(uploadFilePath));
        new TaskHandler(() -> {
            try {
                if (!from.isFile()) {
                    throw new FileNotFoundException(from.getPath());
                }
                copy(from, bucket.objectFile(objectKey));
            } catch (IOException e) {
                callback.onFailure(objectKey, new OSSException(objectKey, e));
                return;
            }
            callback.onProgress(objectKey, (int) from.length(), (int) from.length());
            callback.onSuccess(objectKey);
        });
    }

    public void downloadTo(String localPath) throws OSSException {
        try {
            copy(bucket.existingObject(objectKey), new File(localPath));
        } catch (IOException e) {
            throw new OSSException(objectKey, e);
        }
    }

    public TaskHandler downloadToInBackground(final String localPath, final GetFileCallback callback) {
        return new TaskHandler(() -> {
            try {
                downloadTo(localPath);
            } catch (OSSException e) {
                callback.onFailure(objectKey, e);
                return;
            }
            int total = (int) new File(localPath).length();
            callback.onProgress(objectKey, total, total);
            callback.onSuccess(objectKey, localPath);
        });
    }

    private static void copy(File from, File to) throws IOException {
        to.getAbsoluteFile().getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
