/*
 * Declares both sides of the theme list screen: the presenter loads pages, previews themes,
 * imports contacts and releases itself, while the view takes theme batches, load-more and error
 * state, and single-item refreshes.
 */
package com.renvavan.emoji.ui.home.theme;

import android.view.View;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.List;

/**
 * Contract between the theme list fragment (View2) and ThemePresenter.
 */
public interface ThemeContract {
    interface Presenter extends BasePresenter {
        void showTheme(NetThemeBean bean);

        void importContacts();

        void loadMoreThemes();

        void dismissPreview();

        void release();
    }

    interface View2 extends BaseView<ThemeContract.Presenter> {
        void showThemes(List<NetThemeBean> themes, boolean init, boolean hasMore);

        void setHasMore(boolean hasMore);

        View getRootView();

        void updateItem(int position);
    }
}
