// Stand-in for the Alibaba OSS Android SDK: the store's answer to a failed request.
package com.alibaba.sdk.android.oss.model;

import java.util.UUID;

public class OSSResponseInfo {
    private final int statusCode;
    private final String code;
    private final String message;
    private final String hostId;
    /**
     * Here the request id is a random UUID made for each object. In the OSS SDK, it is the id
     * returned by the service.
     */
    private final String requestId = UUID.randomUUID().toString();

    public OSSResponseInfo(int statusCode, String code, String message, String hostId) {
        this.statusCode = statusCode;
        this.code = code;
        this.message = message;
        this.hostId = hostId;
    }

    public int getStatusCode() { return statusCode; }
    public String getResponseInfoDom() {
        return "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
    }
    public String getCode() { return code; }
    public String getRequestId() { return requestId; }
    public String getHostId() { return hostId; }
    public String getMessage() { return message; }
}
