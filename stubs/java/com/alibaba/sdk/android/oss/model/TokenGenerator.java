// Stand-in for the Alibaba OSS Android SDK: signs a request (the local store checks no signature).
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
                         String resource);
}
