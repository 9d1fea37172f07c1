/*
 * Pairs a view that only receives lists to display with a presenter that loads clips, clears them
 * and stops listening for changes.
 */
package com.renvavan.emoji.ui.toolbox.clipboard;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;

import java.util.List;

interface ClipboardContract {
    interface View2 extends BaseView<Presenter>{
        void showClips(List<String> clips);
    }

    interface Presenter extends BasePresenter{
        void onDetach();
        void clearClips();
    }
}
