/*
 * Package-private contract between the setup screen and its presenter. The view shows step one or
 * two, moves on or restarts. The presenter tracks the current step and reacts to focus, back and
 * lifecycle calls.
 */
package com.renvavan.emoji.ui.setup.order;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;

interface SetupOrderContract {

    interface SetupOrderView extends BaseView<SetupOrderPresenter> {

        void showStepOne();

        void showStepTwo();

        void openNextScreen();

        void restartSetup();

    }

    interface SetupOrderPresenter extends BasePresenter {

        void onFocusGained();

        int getCurrentStep();

        void advanceStep();

        void refreshState();

        void handleBack();

        void resume();
    }
}
