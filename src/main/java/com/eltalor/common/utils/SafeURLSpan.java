/*
 * URLSpan whose click shows a toast instead of failing when no app can open the link.
 */
package com.eltalor.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.galrifen.social.AppResources;

public class SafeURLSpan extends URLSpan {
    public SafeURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        try {
            // URLSpan.onClick starts a view intent for the URL. ActivityNotFoundException means
            // nothing can handle it, so a browser_not_installed toast is shown; any other
            // exception is dropped.
            super.onClick(widget);
        } catch (ActivityNotFoundException exception) {
            Context context = widget.getContext();
            if (context == null) {
                return;
            }
            ToastUtils.showToast(context, context.getString(AppResources.StringRes.browser_not_installed));
        } catch (Exception ignored) {
        }
    }
}
