/*
 * Pairs the local theme screen's view and presenter. The presenter loads themes and handles
 * selection, and the view shows the local and custom lists and controls scrolling.
 */
package com.renvavan.emoji.ui.home.theme.local.contract;

import android.view.View;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import java.util.List;

public interface ThemeContract {

    public interface ThemeView extends BaseView<ThemePresenter> {
        void showThemes(List<LocalThemeBean> localThemes, List<LocalThemeBean> themeBeanList);

        void scrollToTop();

        View getListView();

        void setScrollPosition(int position);

        void refreshThemes();
    }

    public interface ThemePresenter extends BasePresenter {
        void loadThemes();

        void onThemeSelected(LocalThemeBean localTheme);

        int getCurrentThemeId();

        void release();
    }
}
