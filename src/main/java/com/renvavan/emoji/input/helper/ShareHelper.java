/*
 * Shares a file with another app in one of two ways. It first tries to commit the file as rich
 * content through the keyboard's current input connection, and if that fails it sends an
 * ACTION_SEND intent aimed at the given package. ShareResult records which path worked.
 * recordGifSent takes a code 2 result and remembers each package that GifConfig lists, so the GIF
 * guide window is shown only once per package. isPackageAllowed checks that the editor's package
 * really is the bound client, and both the commit check and the commit itself depend on it.
 */
package com.renvavan.emoji.input.helper;

import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.GifConfig;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.ui.window.FloatWindowLauncher;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import bolts.Continuation;
import bolts.Task;

public class ShareHelper {
    private final boolean pendingShare;
    private final String defaultMimeType;
    private static ShareHelper instance;
    /**
     * Built once, when the class loads, by joining two string resources.
     */
    public static String SHARE_TEXT = ResourceUtils.getString(R.string.share_text_information) + ResourceUtils.getString(R.string.google_play_url);

    /** Code 1: committed through the input connection, code 2: sent through a share intent. */
    public static class ShareResult {
        /**
         * Both fields keep their defaults of false and 0 unless share sets them, so a failed
         * intent leaves the code at 0.
         */
        private boolean success;
        private int code;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public ShareHelper() {
        pendingShare = false;
        defaultMimeType = "";
    }

    /**
     * Creates the shared instance on first use; every later call returns that same object.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    public ShareResult share(Context context,String mimeType,File file,String name,String description) {
        // name is the target package; for the hard-coded package checked here the mime type is
        // forced to image/gif, and this affects both the commit check and the intent type.
        if (! TextUtils.isEmpty(name) && name.contains("com.whatsapp")) {
            mimeType = "image/gif";
        }
        ShareResult result = new ShareResult();
        EditorInfo editorInfo = KeyboardController.getInstance().getInputMethodService().getCurrentInputEditorInfo();
        // Because of short-circuit evaluation the commit is tried only when the editor accepts the
        // mime type. A commit that returns false still falls through to the intent path. A null
        // description is passed as an empty clip label.
        if (canCommitContent(editorInfo, mimeType)
                && commitContent(description == null ? "" : description, mimeType, file)) {
            result.setSuccess(true);
            result.setCode(1);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // Restricts the intent to that one package, so only that app can receive the
                // stream.
                intent.setPackage(name);
                intent.setType(mimeType);
                if (!TextUtils.isEmpty(description)) {
                    intent.putExtra(Intent.EXTRA_TEXT, description);
                }
                // Starting an activity from a non-Activity context such as the input method
                // service needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result.setSuccess(true);
                result.setCode(2);
            } catch (Exception e) {
                result.setSuccess(false);
            }
        }
        return result;
    }

    /**
     * Only intent shares (code 2) are recorded; content committed through the input connection
     * never triggers the guide.
     */
    public void recordGifSent(ShareResult result,Context context,String packageName) {
        //记录发送过gif的应用，成功引导一次
        if(result.getCode() == 2) {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
            String gifEnablePackageNameKey = "gifenablepackage";
            Set<String> packageNames = spf.getStringSet(gifEnablePackageNameKey, new HashSet<String>());
            // The guide is shown at most once per package, and only for packages that GifConfig
            // has a key for; the package is then added to the stored set.
            if (GifConfig.getInstance().hasKey(packageName) && !packageNames.contains(packageName)) {//是配置里面的应用才需要记录
                showGifGuide(context);
                packageNames.add(packageName);
                spf.edit().putStringSet(gifEnablePackageNameKey, packageNames).apply();
            }
        }
    }

    private boolean canCommitContent(EditorInfo editorInfo, String mimeType) {
        if (editorInfo == null) {
            return false;
        }
        if (KeyboardController.getInstance().getInputMethodService().getCurrentInputConnection() == null) {
            return false;
        }

        if (!isPackageAllowed(editorInfo)) {
            return false;
        }
        final String[] contentMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (final String contentMimeType : contentMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, contentMimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * name becomes the ClipDescription label, and the file is exposed through a content URI rather
     * than a file path.
     */
    private boolean commitContent(String name, String mimeType, File file) {
        EditorInfo editorInfo = KeyboardController.getInstance().getInputMethodService().getCurrentInputEditorInfo();
        if (!isPackageAllowed(editorInfo)) {
            return false;
        }
        Uri uri;
        try {
            // The authority must match a FileProvider declared for the app; a file outside that
            // provider's configured paths throws, and the method returns false.
            uri = FileProvider.getUriForFile(AppApplication.getAppContext(), "com.renvavan.emoji.input.inputcontent", file);
        } catch (Exception f) {
            return false;
        }
        ClipDescription descriptions = new ClipDescription(name, new String[]{mimeType});
        int flags = 0;
        // On API 25 and later, read access is granted through the commitContent flag. Earlier
        // versions grant it directly to the editor's package, and any failure there is ignored.
        if (Build.VERSION.SDK_INT >= 25) {
            flags = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                AppApplication.getAppContext().grantUriPermission(editorInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
        }

        return InputConnectionCompat.commitContent(KeyboardController.getInstance().getInputMethodService().getCurrentInputConnection(), KeyboardController.getInstance().getInputMethodService().getCurrentInputEditorInfo(), new InputContentInfoCompat(uri, descriptions, null), flags, null);
    }

    /**
     * Rejects a null editor or package. On Android M and later a present package name is accepted
     * directly. Older versions check the name against the uid of the current input binding. From
     * KitKat on, AppOpsManager.checkPackage throws when the uid and package do not match; before
     * KitKat, the name must appear among the packages for that uid.
     */
    private boolean isPackageAllowed(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;
        if (packageName == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        final InputBinding inputBinding = KeyboardController.getInstance().getInputMethodService().getCurrentInputBinding();
        if (inputBinding == null) {
            return false;
        }
        final int packageUid = inputBinding.getUid();
        final AppOpsManager appOpsManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appOpsManager = (AppOpsManager) AppApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            try {
                appOpsManager.checkPackage(packageUid, packageName);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            final PackageManager packageManager = AppApplication.getAppContext().getPackageManager();
            final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
            if (possiblePackageNames != null) {
                for (final String possiblePackageName : possiblePackageNames) {
                    if (packageName.equals(possiblePackageName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Waits 300 ms, then opens the guide layout through FloatWindowLauncher on the UI thread.
     */
    private void showGifGuide(final Context context) {
        Task.delay(300).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> t) {
                FloatWindowLauncher.showWithDefaultDelay(context, R.layout.gif_send_guide_window, 2);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
