// Stand-in for the Alibaba OSS Android SDK: the service opens buckets, files and data handles on the
// local object store (see storage.OSSBucket); of its settings only the host id is kept (errors name it).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    private String hostId;

    public void setApplicationContext(Context context) { }
    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) { }
    public void setGlobalDefaultHostId(String hostId) { this.hostId = hostId; }
    public void setCustomStandardTimeWithEpochSec(long epochSec) { }
    public void setGlobalDefaultACL(AccessControlList acl) { }
    public void setClientConfiguration(ClientConfiguration conf) { }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, bucketName + "." + hostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) { return new OSSFile(bucket, objectKey); }
    public OSSData getOssData(OSSBucket bucket, String objectKey) { return new OSSData(bucket, objectKey); }
}
