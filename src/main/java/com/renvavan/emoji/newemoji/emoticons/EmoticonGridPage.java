/*
 * Holds one page of emoticon keys laid out in a fixed 7-column grid. addKey wraps each key in a
 * GridKey, drops any equal key already held, appends it, trims the deque to maxKeys, then
 * recomputes every key's hit box from its position in the deque. All changes to the deque and the
 * cached array, and all reads of them, happen under one lock. Each insert clears the cache, so
 * getKeys rebuilds the array on its next call.
 */
package com.renvavan.emoji.newemoji.emoticons;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.EmojiKey;

import java.util.ArrayDeque;

class EmoticonGridPage extends KeySection {
    /**
     * Width of one of the seven columns, taken from the section width.
     */
    private final int cellWidth;
    /**
     * Height of one grid row, including the vertical gap.
     */
    private final int rowHeight;
    private final Object lock = new Object();
    private final int columnCount;
    /**
     * Order in the deque fixes grid position: element i goes to column i % 7 and row i / 7.
     */
    private final ArrayDeque<GridKey> recentKeys = CollectionFactory.newArrayDeque();
    private final int maxKeys;
    /**
     * Array returned by getKeys; null means it must be rebuilt from recentKeys.
     */
    private EmojiKey[] cachedKeys;

    EmoticonGridPage(KeySection section, int maxKeys) {
        super(section);
        final Context context = AppApplication.getAppContext();
        // width and verticalGap come from the KeySection copied by super.
        cellWidth = width / 7;
        rowHeight = computeRowHeight(context) + verticalGap;
        columnCount = 7;
        this.maxKeys = maxKeys;
    }

    private int computeRowHeight(Context context) {
        int keyboardHeight = ScreenUtils.getKeyboardHeight(context.getResources());
        // One third of three quarters of the keyboard height: a keyboard 800 px tall gives 800 -
        // 200 = 600, so 200 px per row before verticalGap is added.
        return (int) ((keyboardHeight - (int) (keyboardHeight * 0.25f)) / 3.0f);
    }

    void addKey(EmojiKey key) {
        insertKey(key, false);
    }

    private void insertKey(EmojiKey key, boolean insertFirst) {
        if (key == null) {
            return;
        }

        synchronized (lock) {
            // The cache is cleared before the deque changes, so a later getKeys cannot hand back
            // an array that lacks this key.
            cachedKeys = null;
            final GridKey gridKey = new GridKey(key);

            // Make sure the key is not duplicated.
            while (recentKeys.remove(gridKey)) {
                // Nothing to do. We just remove them.
            }

            if (insertFirst) {
                recentKeys.addFirst(gridKey);
            } else {
                recentKeys.addLast(gridKey);
            }

            // Trimming takes from the tail, the same end that addLast writes to.
            while (recentKeys.size() > maxKeys) {
                recentKeys.removeLast();
            }

            // Every key is re-placed because a removal or a front insert shifts the indices of the
            // keys after it.
            int index = 0;
            for (GridKey recentKey : recentKeys) {
                recentKey.place(getKeyLeft(index), getKeyTop(index),
                        getKeyRight(index), getKeyBottom(index));
                index++;
            }
        }
    }

    private int getKeyLeft(int index) {
        // With cellWidth 100, index 9 is column 2, so left is 200 and right is 300.
        return index % columnCount * cellWidth;
    }

    private int getKeyRight(int index) {
        return (index % columnCount + 1) * cellWidth;
    }

    private int getKeyTop(int index) {
        // Half the gap offsets each row: with rowHeight 210 and gap 10, index 9 is row 1, so top
        // is 215 and bottom is 425.
        return index / columnCount * rowHeight + verticalGap / 2;
    }

    private int getKeyBottom(int index) {
        return (index / columnCount + 1) * rowHeight + verticalGap / 2;
    }

    @Override
    public EmojiKey[] getKeys() {
        synchronized (lock) {
            if (cachedKeys != null) {
                return cachedKeys;
            }
            // The array is reused until the next insert, so every caller receives the same
            // instance.
            cachedKeys = new EmojiKey[recentKeys.size()];
            cachedKeys = recentKeys.toArray(cachedKeys);
            return cachedKeys;
        }
    }

    @Override
    public EmojiKey[] getVisibleKeys(int columns, int scrollY) {
        // columns and scrollY are ignored; the whole page counts as visible.
        return getKeys();
    }

    /**
     * A copy of an EmojiKey whose position comes from place rather than from the source key.
     */
    private static final class GridKey extends EmojiKey {
        private int left;
        private int top;

        GridKey(EmojiKey key) {
            super(key);
        }

        void place(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            // left and top are stored separately because getX and getY are overridden to read
            // them.
            getHitBox().set(left, top, right, bottom);
        }


        @Override
        public int getX() {
            return left;
        }

        @Override
        public int getY() {
            return top;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof EmojiKey)) {
                return false;
            }

            EmojiKey key = (EmojiKey) obj;
            return getCode() == key.getCode()
                    && TextUtils.equals(getLabel(), key.getLabel())
                    && TextUtils.equals(getOutputText(), key.getOutputText());
        }

        @Override
        public String toString() {
            return "GridKey: " + super.toString();
        }
    }
}
