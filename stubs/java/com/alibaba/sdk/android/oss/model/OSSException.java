// Stand-in for the Alibaba OSS Android SDK: a failed transfer, either local (I/O) or from the store.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public enum ExceptionType {
        LOCAL_EXCEPTION, OSS_EXCEPTION
    }

    private final ExceptionType exceptionType;
    private final String objectKey;
    private final Exception exception;
    private final OSSResponseInfo ossRespInfo;

    public OSSException(String objectKey, Exception exception) {
        super(exception.toString(), exception);
        this.exceptionType = ExceptionType.LOCAL_EXCEPTION;
        this.objectKey = objectKey;
        this.exception = exception;
        this.ossRespInfo = null;
    }

    public OSSException(String objectKey, OSSResponseInfo ossRespInfo) {
        super(ossRespInfo.getStatusCode() + " " + ossRespInfo.getCode() + ": " + ossRespInfo.getMessage());
        this.exceptionType = ExceptionType.OSS_EXCEPTION;
        this.objectKey = objectKey;
        this.exception = null;
        this.ossRespInfo = ossRespInfo;
    }

    public ExceptionType getExceptionType() { return exceptionType; }
    public String getObjectKey() { return objectKey; }
    public Exception getException() { return exception; }
    public OSSResponseInfo getOssRespInfo() { return ossRespInfo; }
}
