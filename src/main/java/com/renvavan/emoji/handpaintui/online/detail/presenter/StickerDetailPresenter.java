package com.renvavan.emoji.handpaintui.online.detail.presenter;

import com.renvavan.emoji.handpaintui.online.detail.contract.StickerDetailContract;

/**
 * Registers itself with the given view on construction by calling setPresenter, so the view holds
 * it; start does no work.
 */
public class StickerDetailPresenter implements StickerDetailContract.Presenter
{
    StickerDetailContract.View2 view;

    public StickerDetailPresenter(StickerDetailContract.View2 view)
    {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start()
    {

    }
}
