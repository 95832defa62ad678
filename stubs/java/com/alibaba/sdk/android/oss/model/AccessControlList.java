// Stand-in for the Alibaba OSS Android SDK: default access of new objects.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
