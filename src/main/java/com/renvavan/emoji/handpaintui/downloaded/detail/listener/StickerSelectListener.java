/*
 * Callback a sticker cell fires with the sticker once its image copy has succeeded.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.listener;

import com.renvavan.emoji.handpaint.database.HandPaint;

public interface StickerSelectListener {

    void onSelected(HandPaint sticker);

}
