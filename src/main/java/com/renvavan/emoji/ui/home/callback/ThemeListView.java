package com.renvavan.emoji.ui.home.callback;

import android.app.Activity;

import com.renvavan.emoji.ui.theme.NetThemeBean;

/**
 * Host of the theme list: supplies the activity and handles retry, contacts import and theme
 * selection.
 */
public interface ThemeListView {
    Activity getActivity();
    void retry();
    void importContacts();
    void showTheme(NetThemeBean netThemeBean);
}
