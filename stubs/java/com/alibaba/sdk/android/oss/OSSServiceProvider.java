// Stand-in for the Alibaba OSS Android SDK: hands out the one shared service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService service = new OSSService();

    public static OSSService getService() { return service; }
}
