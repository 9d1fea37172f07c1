/*
 * Adds a script tag to a WebView's current page, and wipes WebView icons, storage and cache files.
 */
package com.chaos.engine.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.File;

public class WebViewHelper {
    public static void injectScript(WebView webView, String url) {
        // Runs the built snippet as a javascript: URL in the current page, appending a script
        // element whose src is url. A relative url resolves against the page's address.
        webView.loadUrl("javascript:" + buildInjectScript(webView.getContext(), url));
    }

    private static String buildInjectScript(Context context, String url) {
        String js = "var newscript = document.createElement(\"script\");";
        js += "newscript.src=\"" + url + "\";";
        js += "document.body.appendChild(newscript);";
        return js;
    }

    public static void clearWebCache(Context context) {
        // Each clearing step has its own try, so a failure in one still lets the later steps run;
        // errors are dropped.
        try {
            WebIconDatabase.getInstance().removeAllIcons();
        } catch (Exception e) {
        }
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }

        try {
            // clear webview cache
            File dir = context.getCacheDir();
            File webviewCacheDir = null;
            if (dir != null && dir.exists()) {
                // The parent of the cache directory is kept so that the app_webview/Cache folder
                // under it can be found next.
                webviewCacheDir = dir.getParentFile();
                deleteRecursively(dir.getAbsolutePath());
            }
            if (webviewCacheDir != null && webviewCacheDir.exists()) {
                File webviewDir = new File(webviewCacheDir, "app_webview");
                if (webviewDir.exists()) {
                    File cacheDir = new File (webviewDir, "Cache");
                    if (cacheDir.exists()) {
                        deleteRecursively(cacheDir.getAbsolutePath());
                    }
                }
            }
        }  catch (Exception e) {}
    }


    private static void deleteRecursively(String path) {
        // TextUtils.isEmpty also covers null, so a null or empty path ends this branch of the
        // walk.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File f = new File (path);
        if (!f.exists()) {
            return;
        }

        // Children are visited before the path itself. Each plain file reached is deleted.
        if (f.isDirectory()) {
            File[] childs = f.listFiles();
            for (File child : childs) {
                deleteRecursively(child.getAbsolutePath());
            }
        }

        if (f.isDirectory()) {
            int i = f.listFiles().length;
        } else {
            f.delete();
        }
    }

}
