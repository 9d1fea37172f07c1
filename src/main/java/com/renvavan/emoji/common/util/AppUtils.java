/*
 * Looks up the app's own version through the package manager. It also detaches
 * InputMethodManager's references to views of a given context by reading and clearing the
 * manager's private fields through reflection.
 */
package com.renvavan.emoji.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.emoji.app.AppConfig2;

import java.lang.reflect.Field;

public class AppUtils {

    /**
     * As a side effect, copies versionName into AppConfig2.channelName. When the package lookup
     * fails or yields null, it returns the fixed value 94 and leaves channelName unchanged.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(packageInfo != null) {
                AppConfig2.channelName = packageInfo.versionName;
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 94;
    }

    /**
     * Clears the InputMethodManager's references to views that belong to the given context,
     * so the context is not leaked through them.
     */
    public static void clearInputMethodViewRefs(Context me) {
        if (me == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager)me.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;

        // A field that does not exist on a given platform version throws inside the try and is
        // skipped, so the loop still checks the remaining names.
        String[] refs = { "mCurRootView", "mServedView", "mNextServedView" };
        for(int i=0; i < refs.length; ++i) {
            String fieldName = refs[i];
            try {
                Field f = inputMethodManager.getClass().getDeclaredField(fieldName);
                // These fields are not public, so access must be opened before they can be read or
                // set.
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(inputMethodManager);
                if (obj != null && obj instanceof View) {
                    View v = (View)obj;
                    Context viewContext = v.getContext();
                    // Compares by identity, so only views created with exactly this context are
                    // cleared. Views whose context is any other object stay referenced.
                    if(viewContext == me) {
                        // Drop the manager's reference to the view.
                        f.set(inputMethodManager, null);
                    }
                }
            } catch(Throwable t) {}
        }
    }

}
