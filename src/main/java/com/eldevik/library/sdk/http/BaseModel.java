package com.eldevik.library.sdk.http;

import java.io.Serializable;

/**
 * 网络请求结果基类
 * 接口：{@link com.eldevik.library.sdk.http.sync.AppSyncInterface}
 */
public class BaseModel implements Serializable {
}
