/*
 * Static helpers built around the Context of the selected emoji theme package, whose name comes
 * from ThemeSettings.getCurrentPackage. getEmojiContext creates that package context and keeps it
 * behind a WeakReference. resetContextAndRefresh drops it so the next call rebuilds it for
 * whatever package is current, then redraws the emoji keyboard. Drawable ids are resolved against
 * that context, and two helpers read int and boolean attributes from the res-auto namespace of an
 * XML parser.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.newemoji.EmojiKeyboardView;

import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;

public class AppContext {

    private static final String TAG = "c";
    private static WeakReference<Context> emojiContextRef;

    public static int getEmojiDrawableId(String identifier) {
        // The drawable name is "emoji" followed by the identifier, e.g. "abc" becomes emojiabc;
        // getIdentifier returns 0 when the theme package has no such drawable.
        String drawableIdentifier = "emoji" + identifier;
        return getEmojiResources().getIdentifier(drawableIdentifier, "drawable", getEmojiContext().getPackageName());
    }

    public static int getKeyColumnWidth() {
        Resources resources = AppApplication.getAppContext().getResources();
        // Integer division into 13 columns drops the remainder, e.g. a width of 1080 gives 83.
        return ScreenUtils.getKeyboardWidth(resources) / 13;
    }

    public static Resources getEmojiResources() {
        return getEmojiContext().getResources();
    }

    public static Context getEmojiContext() {
        Context emojiContext;
        try {
            // The weak reference lets the package context be collected; once it is gone it is
            // created again from the current package name.
            emojiContext = emojiContextRef == null ? null : emojiContextRef.get();
            if (emojiContext == null) {
                emojiContext = AppApplication.getAppContext().createPackageContext(ThemeSettings.getInstance().getCurrentPackage(),
                        0);
                emojiContextRef = new WeakReference<Context>(emojiContext);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ThemeSettings.getInstance().disablePackage(ThemeSettings.getInstance().getCurrentPackage());
            emojiContext = AppApplication.getAppContext();
        }
        return emojiContext;
    }

    public static void resetContextAndRefresh() {
        // Clearing the reference first means the next getEmojiContext rebuilds even if the refresh
        // below throws, since any exception there is swallowed.
        emojiContextRef = null;
        try {
            EmojiKeyboardView emojiKeyboardView = KeyboardController.getInstance().getEmojiKeyboardView();
            if (emojiKeyboardView != null) {
                emojiKeyboardView.refresh();
            }
        } catch (Exception e) {
        }
    }

    public static int getIntAttribute(XmlPullParser parser, String attrName, int defVal) {
        String value = parser.getAttributeValue("http://schemas.android.com/apk/res-auto", attrName);
        int ret = defVal;
        if (null != value) {
            try {
                // A leading @ is stripped before parsing, so "@12" and "12" both give 12; a
                // missing or unparsable value keeps defVal.
                ret = Integer.parseInt(value.startsWith("@") ? value.substring(1) : value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    public static boolean getBooleanAttribute(XmlPullParser parser, String attrName, boolean defVal) {
        String value = parser.getAttributeValue("http://schemas.android.com/apk/res-auto", attrName);
        boolean ret = defVal;
        if (null != value) {
            try {
                // A missing attribute keeps defVal, but any present value other than "true" (case
                // ignored) gives false.
                ret = Boolean.parseBoolean(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

}
