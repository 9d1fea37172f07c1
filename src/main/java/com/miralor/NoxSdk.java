package com.miralor;

import android.app.Application;
import android.content.Context;

import com.miralor.data.NoxInfo;
import com.miralor.notice.ManualInstallHandler;
import com.miralor.notice.UpdateManager;
import com.miralor.notice.UpdateManager.NoUpdateNotifier;

import org.welmero.bean.NoxBean;

public class NoxSdk {

    private static boolean sInit = false;

    private NoxSdk() {

    }

    public static void init(Application application, NoxConfig config) {
        synchronized (NoxSdk.class) {
            if (sInit) {
                return;
            }
            sInit = true;
        }
        UpdateManager.getInstance().init(application, config);
    }

    public static void checkUpdate(Context context,
                                   String packageName,
                                   PackageTask handler,
                                   ContextGuard<NoxBean> onSuccess,
                                   ContextGuard<Context> onFail) {
        UpdateManager.getInstance().checkUpdate(context, packageName, handler, onSuccess, onFail);
    }

    public static void checkManually(Context context) {
        checkUpdate(context, context.getPackageName(), new ManualInstallHandler(context), null, new NoUpdateNotifier(context));
    }

    public static NoxInfo getInfo(Context context) {
        return UpdateManager.getInstance().getDownloadedInfo(context, context.getPackageName());
    }

    public static boolean hasUpdate(Context context) {
        return UpdateManager.getInstance().hasUpdate(context);
    }
}
