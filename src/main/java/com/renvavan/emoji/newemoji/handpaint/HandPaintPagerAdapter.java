/*
 * Feeds the sticker pager one HandPaintKeyboardView per flat position from HandPaintPageManager.
 * The views are kept in a SparseArray by position, so destroyItem can recycle them and
 * playFirstItemAnimations can reach every live page. A notify forces all current pages to be
 * rebuilt.
 */
package com.renvavan.emoji.newemoji.handpaint;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.repository.EmojiKeyboardListener;

import java.util.List;

final class HandPaintPagerAdapter extends PagerAdapter {

    private HandPaintPageManager pageManager;
    private final SparseArray<HandPaintKeyboardView> pages;
    private int pendingNotifyCount = 0;

    private EmojiKeyboardListener shareListener;

    HandPaintPagerAdapter(HandPaintPageManager manager, EmojiKeyboardListener listener) {
        this.pageManager = manager;
        this.pages = CollectionFactory.newSparseArray();
        this.shareListener = listener;
    }

    @Override
    public int getCount() {
        return pageManager.getTotalCount();
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts down how many following getItemPosition calls report POSITION_NONE. With 5
        // positions, the next five calls make ViewPager destroy and re-instantiate those pages.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view already stored at this position is recycled and replaced, not reused.
        HandPaintKeyboardView handPaintView = pages.get(position);
        if (handPaintView != null) {
            handPaintView.recycle();
            pages.remove(position);
        }
        // This can be null, for example on an empty recent page; the view then keeps no items.
        List<HandPaint> items = pageManager.getPageItems(position);
        handPaintView = (HandPaintKeyboardView) LayoutInflater.from(container.getContext()).inflate(R.layout.hand_paint_keyboard_page, container, false);
        handPaintView.setFullHandPaintData(items);
        handPaintView.setShareNotSupportListener(shareListener);
        container.addView(handPaintView);
        pages.put(position, handPaintView);
        return handPaintView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        HandPaintKeyboardView handPaintView = pages.get(position);
        if (handPaintView != null) {
            handPaintView.recycle();
            pages.remove(position);
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Bounces the first item of every page currently instantiated, not only the visible one.
     */
    void playFirstItemAnimations() {
        for (int i = 0; i < pages.size(); i++) {
            HandPaintKeyboardView pageView = pages.valueAt(i);
            pageView.playFirstItemAnimation();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
