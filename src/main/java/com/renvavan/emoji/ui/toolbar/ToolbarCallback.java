/*
 * Contract for a toolbar host: attaching and detaching views, PercentTabLayout tab selection
 * events, and show and hide notifications.
 */
package com.renvavan.emoji.ui.toolbar;

import android.view.View;

import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;

public interface ToolbarCallback {

    void attachView(View v);

    void detachView(View v);

    void onTabSelected(PercentTabLayout.Tab v);

    void onTabUnselected(PercentTabLayout.Tab v);

    void onTabReselected(PercentTabLayout.Tab v);

    void onShow();

    void onHide();
}
