/*
 * Callback with one method that receives a BaseThemeBean card.
 */
package com.renvavan.emoji.ui.home.callback;

import com.renvavan.emoji.ui.theme.BaseThemeBean;

public interface HomeAdListener {
    void showAdCard(BaseThemeBean card);
}
