/*
 * Minimal presenter that registers itself on its view at construction; start does nothing, so the
 * activity does all of its own loading.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.presenter;

import com.renvavan.emoji.handpaintui.downloaded.detail.contract.DetailContract;

public class DetailPresenter implements DetailContract.Presenter {

    private DetailContract.View2 view;

    public DetailPresenter(DetailContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

}
