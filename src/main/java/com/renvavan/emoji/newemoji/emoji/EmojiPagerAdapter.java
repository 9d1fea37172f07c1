package com.renvavan.emoji.newemoji.emoji;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.internal.ScrollKeyboardView;

import java.util.ArrayList;

/**
 * Pager adapter over the emoji pages of all categories; keeps one view per position so the
 * recents page can be refreshed when a key is used.
 */
class EmojiPagerAdapter extends PagerAdapter {

    private final SparseArray<ScrollKeyboardView> views = CollectionFactory.newSparseArray();
    private final EmojiDataSource dataSource;
    private final KeyboardActionListener listener;
    private final ArrayList<EmojiKey> pendingKeys = new ArrayList<>();

    EmojiPagerAdapter(EmojiDataSource dataSource, KeyboardActionListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    /** Applies the keys used while the recents were shown. */
    void reset() {
        if (!pendingKeys.isEmpty()) {
            for (EmojiKey key : pendingKeys) {
                dataSource.addRecentKey(key);
            }
            pendingKeys.clear();
            refreshRecents();
        }
    }

    /**
     * Records a used key in the recents. While the recents are shown the key waits until they
     * are left, so the page does not change under the user's finger.
     */
    void updateEmojiKey(EmojiKey key) {
        if (dataSource.getCurrentCategoryIndex() == 0) {
            pendingKeys.add(key);
            return;
        }
        dataSource.addRecentKey(key);
        refreshRecents();
    }

    private void refreshRecents() {
        final ScrollKeyboardView view = views.get(dataSource.getViewPagerItem(0));
        if (view != null) {
            view.setKeyboard(dataSource.getKeySection(dataSource.getViewPagerItem(0)));
        }
    }

    @Override
    public int getCount() {
        return dataSource.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ScrollKeyboardView view = new ScrollKeyboardView(container.getContext(), null);
        view.setKeyboard(dataSource.getKeySection(position));
        view.setOnKeyClickListener(listener);
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        views.remove(position);
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
