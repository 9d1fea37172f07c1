/*
 * Handles update requests on the "manual" channel. When the base filter rejects an info, it
 * deletes the stored record of an invalid package and clears notices. When an info is ready, it
 * opens the update screen directly without a notice.
 */
package com.miralor.notice;

import android.annotation.SuppressLint;
import android.content.Context;

import com.azck.AzckActivityWrapper;
import com.miralor.PackageTask;
import com.miralor.data.NoxInfo;

import noticekit.cleaner.NoticeCleaner;

import org.welmero.store.NoxDbHelper;

/**
 * 手动更新处理类
 */
@SuppressLint("LongLogTag")
public class ManualInstallHandler extends PackageTask {

    public ManualInstallHandler(Context context) {
        super(context, "manual");
    }

    @Override
    protected boolean process(NoxInfo info) {
        boolean filter = super.process(info);

        if (!filter) {
            // 不是一个好的安装包，清理数据
            if (info != null && !info.isValidPackage()) {
                NoxDbHelper.delete(context, info.packageName);
            }
            NoticeCleaner.clean(context, info);
        }
        return filter;
    }


    @Override
    public void onReady(NoxInfo info) {
        AzckActivityWrapper.start(context, info, getPackageName());
    }
}
