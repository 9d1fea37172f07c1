/*
 * Pairs a sticker-list presenter with its view: the view shows full lists, appended pages with a
 * has-more flag and an empty state, while the presenter loads, filters downloaded items and
 * releases resources.
 */
package com.renvavan.emoji.handpaintui.online.contract;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.handpaint.database.HandPaintResource;

import java.util.List;

public interface HandPaintContract {
    interface Presenter extends BasePresenter {
        void load();

        void detachCallback();

        void filterDownloaded();

        void release();
    }

    interface View extends BaseView<Presenter> {

        void showStickers(List<HandPaintResource> stickers);

        void appendStickers(List<HandPaintResource> stickers, boolean hasMore);

        void showEmpty(boolean isFirstLoad);

    }
}
