/*
 * Loads the built-in hand-paint categories and passes them straight to the view. The presenter
 * registers itself in its constructor by calling the view's setPresenter. The view therefore holds
 * a reference before loadStickers is called, and that call delivers the list synchronously.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.presenter;

import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaintui.downloaded.list.contract.DownloadedContract;

import java.util.List;

public class DownloadedListPresenter implements DownloadedContract.Presenter {
    private DownloadedContract.View2 view;

    public DownloadedListPresenter(DownloadedContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    public void loadStickers() {
        List<HandPaintPackage> stickers = HandPaintHelper.getBuiltInCategories();
        view.showStickers(stickers);
    }
}
