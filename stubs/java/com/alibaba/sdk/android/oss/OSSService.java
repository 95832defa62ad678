// Stand-in for the Alibaba OSS Android SDK: the service keeps its settings and opens buckets, files
// and data handles on the local object store (see storage.OSSBucket).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    private Context context;
    private TokenGenerator tokenGenerator;
    private String hostId;
    private long standardTimeSec;
    private AccessControlList acl;
    private ClientConfiguration configuration;

    public void setApplicationContext(Context context) { this.context = context; }
    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) { tokenGenerator = generator; }
    public void setGlobalDefaultHostId(String hostId) { this.hostId = hostId; }
    public void setCustomStandardTimeWithEpochSec(long epochSec) { standardTimeSec = epochSec; }
    public void setGlobalDefaultACL(AccessControlList acl) { this.acl = acl; }
    public void setClientConfiguration(ClientConfiguration conf) { configuration = conf; }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, bucketName + "." + hostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) { return new OSSFile(bucket, objectKey); }
    public OSSData getOssData(OSSBucket bucket, String objectKey) { return new OSSData(bucket, objectKey); }
}
