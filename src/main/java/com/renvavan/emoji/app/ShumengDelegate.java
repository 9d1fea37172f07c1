/*
 * Anti-cheat delegate that forwards calls unchanged to the cn.shuzilm Main SDK entry points.
 */
package com.renvavan.emoji.app;

import android.content.Context;

import cn.shuzilm.core.Main;

import org.anticheater.AntiCheatDelegate;

/*
 * 实现防作弊的接口
 */
public class ShumengDelegate extends AntiCheatDelegate {
    @Override
    public void setData(String key, String value) {
        Main.setData(key, value);
    }

    /*
     * 仅需转发数盟sdk的方法调用
     */
    @Override
    public void start(Context context, String proKey, String channel)
            throws Exception {
        // Exceptions from Main.go pass straight to the caller.
        Main.go(context, proKey, channel);
    }

}
