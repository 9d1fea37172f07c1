/*
 * Callbacks from the theme list rows to their host: a theme was chosen, retry was tapped, or the
 * header action was tapped.
 */
package com.renvavan.emoji.themenable.listener;

import com.renvavan.emoji.ui.theme.NetThemeBean;

public interface ThemeEnableListener {
    void onThemeSelected(NetThemeBean theme);
    void onRetry();
    void onActionClick();
}
