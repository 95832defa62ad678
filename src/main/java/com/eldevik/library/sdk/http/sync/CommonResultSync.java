/*
 * Fixes the decoded type to CommonResult, so a subclass only supplies its URL and parameters to
 * CustomResultSync.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.CommonResult;

import java.lang.reflect.Type;

/**
 * 返回数据为{@link CommonResult}的基类
 */
public abstract class CommonResultSync extends CustomResultSync<CommonResult> {

    @SuppressWarnings("unused")
    private static final String TAG = CommonResultSync.class.getSimpleName();

    @Override
    public Type getResultType() {
        return CommonResult.class;
    }
}
