package com.eldevik.library.sdk.event;

/**
 * 绑定业务事件
 */
public class BindEvent {
}
