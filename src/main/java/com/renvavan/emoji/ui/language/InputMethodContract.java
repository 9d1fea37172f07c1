/*
 * Pairs the view and presenter of the input-method settings screen. The view shows InputMethodItem
 * rows and can close itself; the presenter toggles items, saves the result and drops its state on
 * release.
 */
package com.renvavan.emoji.ui.language;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;

import java.util.List;

interface InputMethodContract {
    interface View2 extends BaseView<Presenter> {

        void close();

        void showInputMethods(List<InputMethodItem> items);
    }


    interface Presenter extends BasePresenter {
        void enableItem(InputMethodItem item);

        void goBack();

        void disableItem(InputMethodItem item);

        void saveChanges();

        void release();
    }
}
