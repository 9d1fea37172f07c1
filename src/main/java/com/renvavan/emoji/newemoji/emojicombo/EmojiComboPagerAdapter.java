/*
 * Supplies one EmojiComboKeyboardView for each global pager position. It uses ComboPageManager to
 * map a position to its page and size, and keeps the live views in a SparseArray keyed by
 * position. currentPage is the manager's page at (0, 0), taken at construction. A picked emoji is
 * recorded on it and the page refreshed at once, or, while the recent category is selected, queued
 * until releaseCurrentPage flushes it. Refreshes repopulate the recent keys in the background,
 * then update the view at the default page position on the UI thread.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.keyboard.EmojiKey;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

class EmojiComboPagerAdapter extends PagerAdapter {

    private final SparseArray<EmojiComboKeyboardView> views = CollectionFactory.newSparseArray();
    private ComboPage currentPage;
    private EmojiComboKeyboardView.OnEmojiSelectedListener listener;
    /**
     * Set when a key was queued. releaseCurrentPage always flushes, but it refreshes only when
     * this is set.
     */
    private boolean pending;
    private ComboPageManager categories;

    EmojiComboPagerAdapter(ComboPageManager categories, EmojiComboKeyboardView.OnEmojiSelectedListener listener) {
        this.categories = categories;
        this.listener = listener;
        this.currentPage = categories.getPage(0, 0);
    }

    void releaseCurrentPage() {
        currentPage.flushPending();
        if (pending) {
            pending = false;
            refreshPage();
        }
    }

    void addEmoji(EmojiKey emoji, ComboSize size) {
        if (categories.isRecentSelected()) {
            pending = true;
            currentPage.queueKey(emoji);
            return;
        }
        currentPage.recordKey(emoji, size);
        refreshPage();
    }

    private void refreshPage() {
        Task.callInBackground(new Callable<Void>() {
            public Void call() {
                categories.populateRecent(currentPage);
                return null;
            }
        }).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                EmojiComboKeyboardView view = views.get(categories.getDefaultPage());
                if (view != null) {
                    // The refreshed view takes the size at position 0, whatever position
                    // getDefaultPage returns.
                    view.setDisplayPageMode(categories.getSizeAt(0));
                    view.setKeyboard(currentPage);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public int getCount() {
        return categories.getTotalKeyCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still registered at this position is cleared and discarded before a fresh one is
        // inflated.
        EmojiComboKeyboardView view = views.get(position);
        if (view != null) {
            view.clear();
            views.remove(position);
        }

        ComboPage page = categories.getPageAt(position);
        view = (EmojiComboKeyboardView) LayoutInflater.from(container.getContext()).inflate(R.layout.emojicombo_keyboard_page, container, false);
        // The mode is set before the keys so that labels are built at the scale for this page.
        view.setDisplayPageMode(categories.getSizeAt(position));
        view.setKeyboard(page);
        view.setKeyboardListener(listener);
        container.addView(view);
        views.put(position, view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EmojiComboKeyboardView view = views.get(position);
        if (view != null) {
            view.clear();
            views.remove(position);
        }

        // The view is removed from the container even when it was no longer tracked in views.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
