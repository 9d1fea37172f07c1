/*
 * Pairs the share picker's view and presenter: the presenter gets the image path and the user's
 * choice, and the view shows the app list and sends the chosen app.
 */
package com.galrifen.social.pick;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.galrifen.social.pick.model.ShareAppInfo;

import java.util.List;

interface ShareContract {

    interface View extends BaseView<Presenter> {

        void showApps(List<ShareAppInfo> appInfoList);

        void onAppChosen(ShareAppInfo info);
    }

    interface Presenter extends BasePresenter {

        void setImagePath(String file);

        void onAppChosen(ShareAppInfo info);

        void onChooserRequested();

    }
}
