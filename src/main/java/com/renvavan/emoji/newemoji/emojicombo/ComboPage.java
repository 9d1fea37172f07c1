package com.renvavan.emoji.newemoji.emojicombo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;

/**
 * One row of a combo page.  It holds a bounded list of keys laid out in a grid of
 * three columns; the Recent page additionally records its keys in {@link RecentKeyStore}.
 */
class ComboPage extends KeySection {

    /** Shared preferences the Recent page keys are read from. */
    private final SharedPreferences prefs;
    /** The maximum number of keys this page holds. */
    private final int capacity;

    /** Number of columns rendered in each row of the grid. */
    private final int columns;

    /** Pixel width allocated to each grid cell. */
    private final int cellWidth;

    /** Pixel height allocated to each grid cell. */
    private final int rowHeight;

    /** When {@code true} the current page backs the Recent combo page and records its keys. */
    private final boolean isRecentPage;

    /** Guards the key lists and the cached key array. */
    private final Object lock = new Object();

    /** Keys shown on this page, in display order. */
    private final ArrayDeque<GridKey> recentKeys = CollectionFactory.newArrayDeque();
    /** Keys queued until {@link #flushPending()} is called. */
    private final ArrayDeque<EmojiKey> pendingKeys = CollectionFactory.newArrayDeque();

    /**
     * Cached flattened array used by {@link #getKeys()} so we do not need to allocate a new
     * array every time the keys are queried.  The array is invalidated whenever
     * {@link #recentKeys} changes.
     */
    private EmojiKey[] cachedKeys;

    /**
     * Capacity bounds the number of keys held. Page 0 marks the Recent page.
     */
    ComboPage(KeySection keys, int capacity, int page) {
        super(keys);
        Context context = AppApplication.getAppContext();
        int span;
        // Every page id gets three columns.
        switch (page) {
            default:
                span = 3;
                break;
        }
        this.cellWidth = width / span;
        int width = computeKeyWidth(context);
        this.rowHeight = width + verticalGap;
        this.columns = span;
        this.capacity = capacity;
        this.isRecentPage = (page == 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private int computeKeyWidth(Context ctx) {
        int screenWidth = ScreenUtils.getScreenWidth(ctx.getResources());
        // Key width is three quarters of the screen width divided by 3.5. For example, 1080 px
        // gives 810 / 3.5 = 231 px.
        int width = (int) (screenWidth * 0.25f);
        return (int) ((screenWidth - width) / 3.5f);
    }

    /** Adds a key to the pending queue, which is applied by {@link #flushPending()}. */
    void queueKey(EmojiKey key) {
        synchronized (lock) {
            pendingKeys.addLast(key);
        }
    }

    /**
     * Moves the queued keys to the front of this page, records them in the
     * {@link RecentKeyStore} and persists the store.
     */
    void flushPending() {
        // Each flushed key goes to the front, so the last key queued ends up first. The store is
        // saved once, after the loop.
        synchronized (lock) {
            while (!pendingKeys.isEmpty()) {
                EmojiKey key = pendingKeys.pollFirst();
                insertRecent(key, true);
                RecentKeyStore.getInstance().recordKey(key);
            }
            RecentKeyStore.getInstance().save();
        }
    }

    void recordKey(EmojiKey key, ComboSize size) {
        synchronized (lock) {
            if (recentKeys.contains(key)) {
                recentKeys.remove(key);
            }
            insertRecent(key, true);
            // Trims to nine keys even when capacity is larger.
            if (recentKeys.size() > 9) {
                recentKeys.removeLast();
            }
        }
        if (isRecentPage) {
            RecentKeyStore store = RecentKeyStore.getInstance();
            store.recordSizedKey(size, key);
            store.recordKey(key);
        }
    }

    void addRecent(EmojiKey key) {
        insertRecent(key, false);
    }

    /**
     * Inserts a key into the recent list.  The method removes duplicates to avoid stale
     * entries and moves the key either to the head or the tail depending on the caller.
     */
    private void insertRecent(EmojiKey key, boolean asFirst) {
        if (key == null) {
            return;
        }
        synchronized (lock) {
            // The cached array is dropped before the list changes, so getKeys rebuilds it.
            cachedKeys = null;
            GridKey gridKey = new GridKey(key);
            // GridKey equality compares code, label and output text, so a new wrapper removes
            // every earlier wrapper of the same key.
            while (recentKeys.remove(gridKey)) {
            }
            if (asFirst) {
                recentKeys.addFirst(gridKey);
            } else {
                recentKeys.addLast(gridKey);
            }
            // Overflow is dropped from the tail. When appending to a full page, the new key itself
            // is the one dropped.
            while (recentKeys.size() > capacity) {
                recentKeys.removeLast();
            }
            int idx = 0;

            // All cells are repositioned, because an insert at the head shifts every later index.
            for (GridKey existing : recentKeys) {
                existing.setBounds(cellLeft(idx), cellTop(idx), cellRight(idx), cellBottom(idx));
                idx++;
            }
        }
    }

    /**
     * Restores the persisted recent keys and their cell sizes, resolving each stored key
     * against the keys of the given pages.
     */
    void loadRecent(Collection<ComboPage> source) {
        RecentKeyStore store = RecentKeyStore.getInstance();
        List<Object> records = store.loadKeys(prefs);
        List<Object> sizeRecords = store.loadSizes(prefs);
        // With no pages to search, nothing could be resolved, so the current keys and the store
        // are left untouched.
        if (source.isEmpty()) {
            return;
        }

        // Stored keys replace the in-memory ones.
        if (!records.isEmpty()) {
            // The current keys and the store are cleared only when stored records exist. An empty
            // record list keeps what is in memory.
            recentKeys.clear();
            store.clearAll();
        }
        for (String record : (List<String>) (List) records) {
            String[] s = record.split(",");
            // Records read "label,output", and the lookup uses the label. A key that does not
            // resolve comes back null, and addRecent and addKey ignore null.
            EmojiKey key = findKey(source, s[0]);
            addRecent(key);
            store.addKey(key, false, false);
        }

        // Restore the cell size of each key.
        for (String record : (List<String>) (List) sizeRecords) {
            String[] parts = record.split(",");
            EmojiKey key = findKey(source, parts[0]);
            if (key != null) {
                // Size records read "label,span". A span outside 9, 6 and 3 becomes NORMAL.
                ComboSize cellSize = ComboSize.fromSpan(Integer.valueOf(parts[1]));
                store.recordSizedKey(cellSize, key);
            }
        }
    }

    private static EmojiKey findKey(Collection<ComboPage> source, Object ident) {
        for (ComboPage page : source) {
            EmojiKey key = null;
            // An Integer matches by code and a String matches by label; any other type finds
            // nothing.
            if (ident instanceof Integer) {
                key = page.getKey((Integer) ident);
                if (key != null) {
                    return key;
                }
            } else if (ident instanceof String) {
                key = page.findKeyByLabel((String) ident);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    private int cellLeft(int idx) {
        // For example, with 3 columns, index 4 lands in column 1 of row 1.
        return (idx % columns) * cellWidth;
    }

    private int cellRight(int idx) {
        return (idx % columns + 1) * cellWidth;
    }

    private int cellTop(int idx) {
        return (idx / columns) * rowHeight + verticalGap / 2;
    }

    private int cellBottom(int idx) {
        return (idx / columns + 1) * rowHeight + verticalGap / 2;
    }

    @Override
    public EmojiKey[] getKeys() {
        synchronized (lock) {
            if (cachedKeys != null) {
                return cachedKeys;
            }
            // The same array is returned to every caller until the next insert clears it.
            cachedKeys = recentKeys.toArray(new EmojiKey[recentKeys.size()]);
            return cachedKeys;
        }
    }

    @Override
    public EmojiKey[] getVisibleKeys(int numCols, int scrollPx) {
        return getKeys();
    }

    void clearRecent() {
        synchronized (lock) {
            cachedKeys = null;
            recentKeys.clear();
        }
    }

    /**
     * Extends {@link EmojiKey} so we can assign grid specific bounding rectangles.
     */
    private static final class GridKey extends EmojiKey {
        private int gridX;
        private int gridY;

        GridKey(EmojiKey key) {
            super(key);
        }

        void setBounds(int left, int top, int right, int bottom) {
            gridX = left;
            gridY = top;
            getHitBox().set(left, top, right, bottom);
        }

        @Override
        public int getX() {
            return gridX;
        }

        @Override
        public int getY() {
            return gridY;
        }

        /**
         * Equality ignores grid position and hit box, so the same key in different cells compares
         * equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof EmojiKey)) {
                return false;
            }
            EmojiKey other = (EmojiKey) obj;
            return getCode() == other.getCode()
                    && TextUtils.equals(getLabel(), other.getLabel())
                    && TextUtils.equals(getOutputText(), other.getOutputText());
        }

        @Override
        public String toString() {
            return "GridKey: " + super.toString();
        }
    }
}
