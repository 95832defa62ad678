// Stand-in for the Alibaba OSS Android SDK: connection settings, not kept (a local store opens no connections).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    public void setConnectTimeout(int connectTimeout) { }
    public void setSocketTimeout(int socketTimeout) { }
    public void setMaxConnections(int maxConnections) { }
}
