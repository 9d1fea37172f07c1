package com.miralor.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import org.welmero.bean.NoxBean;
import org.welmero.store.NoxDbHelper;
import org.welmero.store.NoxFileHelper;

public class NoxInfoStore {

    /** The stored update of the package with the item it came from, or null when none is stored. */
    public static Pair<NoxInfo, NoxBean.NoxBeanItem> find(Context context, String packageName) {
        NoxBean.NoxBeanItem item = NoxDbHelper.query(context, packageName);
        if (item.id == -1) {
            return null;
        }
        PackageInfo installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        NoxInfo info = new NoxInfo(item, installed);
        NoxFileHelper files = NoxFileHelper.getInstance(context);
        NoxFileHelper.NoxFileInfo fileInfo = NoxFileHelper.toFileInfo(item);
        if (files.exists(fileInfo)) {
            info.downloadPath = files.getFile(fileInfo).getAbsolutePath();
        }
        return new Pair<>(info, item);
    }
}
