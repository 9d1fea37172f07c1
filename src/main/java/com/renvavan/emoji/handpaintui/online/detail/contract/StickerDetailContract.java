/*
 * Pairs the detail screen's presenter and view; both interfaces add nothing to their base types.
 */
package com.renvavan.emoji.handpaintui.online.detail.contract;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;

public interface StickerDetailContract
{
    interface Presenter extends BasePresenter
    {

    }

    interface View2 extends BaseView<Presenter>
    {

    }
}
