/*
 * Host-side hooks a theme list calls for the current index, finishing state, selections and entry
 * source.
 */
package com.renvavan.emoji.ui.home.theme.local.controller;

import com.renvavan.emoji.ui.theme.LocalThemeBean;

public interface ThemeController {

    int getCurrentIndex();

    boolean isActivityFinishing();

    void onThemeSelected(LocalThemeBean theme);

    /**
     * @return 返回 true 表示从首页进入
     */
    boolean isFromIndex();
}
