/*
 * Process-wide slot for the no-update callback that UpdateManager.checkUpdate stores.
 */
package com.miralor.notice;

import android.content.Context;

import com.miralor.ContextGuard;

/**
 * 消息通知-回调
 */
public class NoticeCallbackHolder {

    public static ContextGuard<Context> callback;

}
