package com.miralor.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import org.welmero.bean.NoxBean;
import org.welmero.store.NoxDbHelper;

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
        return new Pair<>(new NoxInfo(item, installed), item);
    }
}
