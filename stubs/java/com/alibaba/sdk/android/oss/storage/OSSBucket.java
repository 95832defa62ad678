// Stand-in for the Alibaba OSS Android SDK: a bucket is the folder <oss.root>/<bucket>, an object the
// file <oss.root>/<bucket>/<key>; the root is the system property "oss.root" (default "oss-data").
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

import java.io.File;

public class OSSBucket {
    private final String name;
    private final String hostId;

    public OSSBucket(String name, String hostId) {
        this.name = name;
        this.hostId = hostId;
    }

    File objectFile(String objectKey) {
        return new File(new File(System.getProperty("oss.root", "oss-data"), name), objectKey);
    }

    File existingObject(String objectKey) throws OSSException {
        File file = objectFile(objectKey);
        if (!file.isFile()) {
            throw new OSSException(objectKey,
                    new OSSResponseInfo(404, "NoSuchKey", "The specified key does not exist.", hostId));
        }
        return file;
    }
}
