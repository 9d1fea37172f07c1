/*
 * Switches native ad loading on or off through NativeAdConfig, depending on whether any configured
 * helper package is installed. start() checks the config, splits the package list, and runs an
 * install check on a background executor whose result is applied on the UI thread. It then
 * registers a receiver for package add and remove broadcasts. Ads stay allowed until the first
 * check completes, and the receiver reaches the monitor only through a weak reference.
 */
package org.galvalor.stark.fbhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.toolkit.identity.util.PackageInfoUtils;
import org.galvalor.stark.nativeads.NativeAdConfig;

public class FacebookInstallMonitor {
    private static FacebookInstallMonitor instance;
    private Context context;
    private PackageChangeReceiver receiver;
    private List<String> packageNames;
    private boolean enabled = true; // 默认是允许加载广告的

    private FacebookInstallMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the shared monitor, creating it with the application context on the first call.
     */
    public static FacebookInstallMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookInstallMonitor.class) {
                instance = new FacebookInstallMonitor(context);
            }
        }
        return instance;
    }

    /**
     * packageNames and the receiver must exist before loadPackageList and checkInstalled run,
     * because both read packageNames. When the config is off nothing is set up, and packageNames
     * stays null, which the receiver treats as nothing to watch.
     */
    public void start() {
        if (shouldMonitor()) { // 检查配置是否有效
            packageNames = new ArrayList<>(5);
            receiver = new PackageChangeReceiver(this);

            loadPackageList();
            checkInstalled();
            registerReceiver();
        }
    }

    private boolean shouldMonitor() {
        return FacebookConfig.getInstance(context).isHelperEnabled()
                && !TextUtils.isEmpty(FacebookConfig.getInstance(context).getHelperPackages());
    }

    private void loadPackageList() {
        String packageNamesStr = FacebookConfig.getInstance(context).getHelperPackages();
        // Entries are not trimmed, so a space after a comma becomes part of a package name and
        // will never match.
        String[] array = packageNamesStr.split(",");
        if (array != null && array.length > 0) {
            List<String> paramsList = Arrays.asList(array);
            if (paramsList != null && !paramsList.isEmpty()) {
                packageNames.clear();
                packageNames.addAll(paramsList);
            }
        }
    }

    /**
     * Pushes the flag to NativeAdConfig, so ad loading follows the install state.
     */
    private void setEnabled(boolean enable) {
        enabled = enable;
        NativeAdConfig.setEnabled(enabled);
    }

    private void checkInstalled() {
        Task
                .call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        // Runs on the executor given by Task.BACKGROUND_EXECUTOR; the result is passed to the
                        // continuation below, which runs on Task.UI_THREAD_EXECUTOR.
                        return isPackageInstalled();
                    }

                    public Boolean isPackageInstalled() {
                        // The loop stops at the first installed package. An empty list yields
                        // false, which disables ads.
                        int len = packageNames.size();
                        boolean appInstalled = false;
                        for (int i=0; i<len; i++) {
                            String packageName = packageNames.get(i);
                            appInstalled = PackageInfoUtils.isInstalled(context, packageName);
                            if (appInstalled) {
                                break;
                            }
                        }
                        return appInstalled;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task task) {
                        return handleResult(task);
                    }

                    public Boolean handleResult(Task<Object> task) {
                        if (task != null) {
                            // If the background call failed, getResult() is null and the unboxing
                            // throws. Bolts turns that into a faulted task, which makeVoid
                            // discards, so the enabled flag keeps its previous value.
                            boolean result = (Boolean) task.getResult();
                            setEnabled(result);
                        }

                        return true;
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .makeVoid();
    }

    private void registerReceiver() {
        if (receiver != null) {
            IntentFilter itFilter = new IntentFilter();
            itFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            itFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI. Without this scheme the filter would match
            // none of them.
            itFilter.addDataScheme("package");

            try {
                // A failed registration is ignored, and the monitor then reflects only the initial
                // check.
                context.registerReceiver(receiver, itFilter);
            } catch (Exception ignored) {
            }
        }
    }

    static class PackageChangeReceiver extends BroadcastReceiver {
        /**
         * Held weakly, so the receiver does not keep the monitor alive. Once the monitor is
         * collected, events are dropped.
         */
        private WeakReference<FacebookInstallMonitor> ownerRef;

        public PackageChangeReceiver(FacebookInstallMonitor owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            try {
                Uri uri = intent.getData();
                // For a "package:<name>" URI the scheme-specific part is the package name. An
                // intent with no data throws here and is swallowed by the catch below.
                String pkgName = uri.getEncodedSchemeSpecificPart();

                FacebookInstallMonitor owner = ownerRef.get();
                if (owner == null || owner.packageNames == null || owner.packageNames.isEmpty()) {
                    return;
                }

                // Adding a listed package re-enables ads at once. Removing any package, listed or
                // not, triggers a full recheck, because another listed package may still be
                // installed.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (owner.packageNames.contains(pkgName)) {
                        owner.setEnabled(true);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    owner.checkInstalled();
                }
            } catch (Exception illegalParameter) {
            }
        }
    }

}
