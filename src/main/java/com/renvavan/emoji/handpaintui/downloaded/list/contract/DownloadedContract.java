/*
 * Pairs the list screen's view, which receives the packages to display, with a presenter that adds
 * nothing beyond the base presenter type.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.contract;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;

import java.util.List;

public interface DownloadedContract {
    interface View2 extends BaseView<Presenter> {
        void showStickers(List<HandPaintPackage> stickers);
    }

    interface Presenter extends BasePresenter {
    }
}
