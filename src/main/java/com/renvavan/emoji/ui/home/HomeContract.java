/*
 * Pairs the home view, which exposes its root layout and context, with a presenter that
 * HomeActivity drives with the launch intent, theme-state listeners, back presses, restore and
 * attach calls, and a final release.
 */
package com.renvavan.emoji.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.ui.home.callback.ThemeStateItem;

interface HomeContract {

    interface HomeView extends BaseView<HomePresenter> {

        ViewGroup getRootView();

        Context getContext();
    }

    interface HomePresenter extends BasePresenter {

        void handleIntent(Intent intent);

        void addListener(ThemeStateItem listener);

        void removeListener(ThemeStateItem listener);

        /**
         * HomeActivity stops handling a back press when this returns true.
         */
        boolean isBackHandled();

        void restoreState();

        void attachActivity(Activity activity);

        void release();
    }

}
