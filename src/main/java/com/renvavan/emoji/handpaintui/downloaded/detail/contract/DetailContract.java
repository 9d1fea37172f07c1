/*
 * Pairs an empty presenter contract with an empty view contract, adding nothing to the base
 * interfaces.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.contract;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;

public interface DetailContract {

    interface Presenter extends BasePresenter {
    }

    interface View2 extends BaseView<Presenter> {
    }

}
