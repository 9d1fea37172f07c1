package com.renvavan.emoji.newemoji.emojicombo;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseIntArray;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.repository.AppContext;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.newemoji.Segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintains the in-memory model for the combo emoji pages: the list of pages with their
 * row counts, the cell size of every row and a cache of the {@link ComboPage} rows.
 */
class ComboPageManager {

    /** Tab icons, indexed by combo page id. */
    private static final int[] iconResIds = {
            R.drawable.colored_icon_recent,
            R.drawable.colored_icon_people,
            R.drawable.colored_icon_combo_hot,
            R.drawable.colored_icon_combo_chat,
            R.drawable.colored_icon_combo_love,
            R.drawable.colored_icon_combo_food};

    /** Identifiers of the keyboard sections that seed each combo page. */
    private static final int[] keyboardPageIds = {25, 26, 27, 28, 29, 30};

    /**
     * Column counts for the three row sizes. They match the ComboSize spans NORMAL 9, MEDIUM 6 and
     * BIG 3, and sliceRow picks one of them per row.
     */
    private final int normalSpan = 9;
    private final int mediumSpan = 6;
    private final int bigSpan = 3;

    /**
     * Keyed by page id in the high 32 bits and row in the low 32 bits, the same layout as
     * toPageKey. Lookups and fills happen while holding this map's monitor in getPage.
     */
    private final ConcurrentHashMap<Long, ComboPage> pageCache = new ConcurrentHashMap<>();

    /** Page id and row count of every combo page, Recent first. */
    private final ArrayList<Segment> pageInfos = CollectionFactory.newArrayList();
    /** Number of rows of each page, keyed by page id. */
    private SparseIntArray pageSizes = new SparseIntArray();
    /** Cell size of each row, keyed by page identifier (hi 32 bits) and row (lo 32 bits). */
    private LongSparseArray<ComboSize> sizeBySlot = new LongSparseArray<>();

    private final KeyboardLayout keyboard;

    private String[] pageConfig;
    private int selectedPage = -1;
    private int scrollOffset = 0;

    ComboPageManager(KeyboardLayout keyboard) {
        this.keyboard = keyboard;
        pageConfig = ResourceUtils.getStringArray(R.array.emoji_combo_page_config);
        // The order of these calls matters. Pages are appended in call order, but page 0 is added
        // last and inserted at index 0, so the tabs read Recent, 1, 2, 3, 4 and then 5 if present.
        // Building page 0 last also lets loadRecent resolve stored keys against the rows already
        // cached for the other pages.
        addPage(1);
        addPage(2);
        addPage(3);
        addPage(4);
        // Page 5 is added only when both contexts report the same package name.
        if (AppContext.getEmojiContext().getPackageName().equals(AppApplication.getAppContext().getPackageName())) {
            addPage(5);
        }
        addPage(0);
    }

    /**
     * Adds a combo page to the internal model.  {@code 0} is reserved for the Recent
     * page and therefore inserted with priority so it always appears first.
     */
    private void addPage(int path) {
        // Called for its side effect. Building the rows runs readPageConfig, which fills pageSizes
        // before the Segment below reads the row count.
        getPage(path, 0);
        Segment info = new Segment(path, pageSizes.get(path));
        if (path == 0) {
            pageInfos.add(0, info);
        } else {
            pageInfos.add(info);
        }
    }

    ArrayList<Segment> getPages() {
        return pageInfos;
    }

    /**
     * Resolves the {@link ComboPage} that owns the provided absolute row index.  Returns
     * {@code null} when the requested index is outside the managed range.
     */
    ComboPage getPageAt(int index) {
        Pair<Integer, Integer> locate = locatePage(index);
        if (locate != null) {
            return getPage(locate.first, locate.second);
        }
        return null;
    }

    /**
     * Sums the row count of every registered page.
     */
    int getTotalKeyCount() {
        int i = 0;
        for (Segment segment : pageInfos) {
            // Segment.length is a row count, so this is the number of rows across all pages. For
            // example, pages with 2, 3 and 4 rows give 9.
            i += segment.length;
        }
        return i;
    }

    int getIconResId(int position) {
        return iconResIds[position];
    }

    int indexOfPage(int pageSeq) {
        for (int i = 0; i < pageInfos.size(); i++) {
            if (pageInfos.get(i).start == pageSeq) {
                return i;
            }
        }
        // An unknown page id falls back to position 0, the Recent tab, instead of failing.
        return 0;
    }

    /**
     * Maps an absolute row index to the owning page identifier plus the row inside that
     * page.  The method returns {@code null} when {@code index} is outside the valid
     * range.
     */
    Pair<Integer, Integer> locatePage(int index) {
        int sum = 0;
        for (Segment segment : pageInfos) {
            // For example, with row counts [2, 3], index 3 passes the first page (sum 2), then 2 +
            // 3 > 3 gives the second page, row 1.
            if (sum + segment.length > index) {
                return new Pair<>(segment.start, index - sum);
            }
            sum += segment.length;
        }
        return null;
    }

    int getPageStartIndex(int path) {
        int sum = 0;
        for (int i = 0; i < pageInfos.size(); i++) {
            if (pageInfos.get(i).start == path) {
                return sum;
            }
            sum += pageInfos.get(i).length;
        }
        // An unknown id also returns 0, which is the same as the start of the first page.
        return 0;
    }

    boolean isRecentSelected() {
        return selectedPage == 0;
    }

    int getSelectedKeyCount() {
        return countKeysOf(selectedPage);
    }

    void setSelectedPage(int i) {
        this.selectedPage = i;
    }

    int getSelectedPage() {
        return selectedPage;
    }

    void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    int getScrollOffset() {
        return scrollOffset;
    }

    ComboSize getSizeAt(int index) {
        // locatePage returns null for an index out of range, and unboxing that throws. Callers
        // must pass an index below getTotalKeyCount().
        Pair<Integer, Integer> position = locatePage(index);
        int pageId = position.first;
        int row = position.second;

        return sizeBySlot.get(toPageKey(pageId, row));
    }

    /**
     * Returns the number of rows belonging to the given page identifier.
     */
    private int countKeysOf(int page) {
        for (Segment info : pageInfos) {
            if (info.start == page) {
                return info.length;
            }
        }
        return 0;
    }

    /**
     * Returns (and if necessary creates) the {@link ComboPage} for the requested row.
     * All rows of a page are built together and cached, so later requests reuse them.
     */
    public ComboPage getPage(int page, int row) {
        synchronized (pageCache) {
            long pageLoc = (long) page << 32;
            long cacheLoc = pageLoc | row;
            // On a miss, every row of the page is built and cached together, so requests for later
            // rows hit the cache.
            if (!pageCache.containsKey(cacheLoc)) {
                if (page != 0) { // not recent one
                    // The page id indexes keyboardPageIds and pageConfig, so valid ids are 0 to 5.
                    KeySection ks = keyboard.getSection(keyboardPageIds[page]);
                    EmojiKey[][] subRows = splitIntoRows(ks.getKeys(), page, false);
                    for (int j = 0; j < subRows.length; j++) {
                        ComboPage comboPage = new ComboPage(ks, normalSpan, page);
                        for (EmojiKey k : subRows[j]) {
                            // A null key ends the row; the keys after it are not added.
                            if (k == null) {
                                break;
                            }
                            comboPage.addRecent(k);
                        }
                        pageCache.put(pageLoc | j, comboPage);
                    }
                    return pageCache.get(cacheLoc);
                } else { // recent
                    // loadRecent searches only the rows cached so far, so stored keys resolve only
                    // against pages built before this one.
                    ComboPage cp = new ComboPage(keyboard.getSection(keyboardPageIds[page]), normalSpan, page);
                    cp.loadRecent(pageCache.values());
                    // With no stored recent keys, the Recent page is seeded from its own keyboard
                    // section. Each seeded key is also written to RecentKeyStore, and every addKey
                    // call persists the store.
                    if (cp.getKeys().length == 0) { // if empty, fill the page from its keyboard section.
                        EmojiKey[][] subRows = splitIntoRows(keyboard.getSection(keyboardPageIds[page]).getKeys(), page, false);
                        for (int j = 0; j < subRows.length; j++) {
                            ComboPage comboPage = new ComboPage(keyboard.getSection(keyboardPageIds[page]), normalSpan, page);
                            for (EmojiKey k : subRows[j]) {
                                if (k == null) {
                                    break;
                                }
                                comboPage.addRecent(k);
                                RecentKeyStore.getInstance().addKey(k, false, true);
                            }
                            pageCache.put(pageLoc | j, comboPage);
                        }
                    } else {
                        // Recent keys keep their stored order; only keyboard keys are sorted.
                        EmojiKey[][] subRows = splitIntoRows(cp.getKeys(), page, true);
                        for (int j = 0; j < subRows.length; j++) {
                            ComboPage comboPage = new ComboPage(keyboard.getSection(keyboardPageIds[page]), normalSpan, page);
                            for (EmojiKey k : subRows[j]) {
                                if (k == null) {
                                    break;
                                }
                                comboPage.addRecent(k);
                            }
                            pageCache.put(pageLoc | j, comboPage);
                        }
                    }
                    return pageCache.get(cacheLoc);
                }
            }
            return pageCache.get(cacheLoc);
        }
    }

    /**
     * Splits the flat key list into rows as defined by the emoji_combo_page_config
     * resource.  Unless {@code isRecent} is set, the keys are first sorted by their
     * position on the keyboard (top, then left, then code).
     */
    private EmojiKey[][] splitIntoRows(EmojiKey[] allItems, int path, boolean isRecent) {
        // Works on a copy so that sorting never reorders the caller's array.
        EmojiKey[] items = Arrays.copyOf(allItems, allItems.length);

        if (!isRecent) {
            // Sorts into reading order: top first, then left, with the key code breaking ties.
            Arrays.sort(items, 0, items.length, new Comparator<EmojiKey>() {

                @Override
                public int compare(EmojiKey lhs, EmojiKey rhs) {
                    Rect r1 = lhs.getHitBox();
                    Rect r2 = rhs.getHitBox();
                    if (r1.top < r2.top) {
                        return -1;
                    }
                    if (r1.top > r2.top) {
                        return 1;
                    }
                    if (r1.left < r2.left) {
                        return -1;
                    }
                    if (r1.left > r2.left) {
                        return 1;
                    }
                    if (lhs.getCode() == rhs.getCode()) {
                        return 0;
                    }
                    return lhs.getCode() < rhs.getCode() ? -1 : 1;
                }
            });
        }

        // readPageConfig must run before sliceRow, because it records the row sizes that sliceRow
        // uses to cut the rows.
        EmojiKey[][] subItemses = new EmojiKey[readPageConfig(path)][];
        for (int i = 0; i < subItemses.length; i++) {
            subItemses[i] = sliceRow(path, items, i);
        }
        return subItemses;
    }

    /**
     * Constructs the row of keys for the provided index using the column count resolved
     * from {@link #sizeBySlot}, which holds the user preference for recent rows and the
     * configured size for the other rows.
     *
     * @param page combo page identifier
     * @param items flattened emoji list for the page
     * @param idx   row index inside the page
     * @return array containing the keys that belong to the requested row
     */
    private EmojiKey[] sliceRow(int page, EmojiKey[] items, int idx) {
        long pageKey = toPageKey(page, idx);
        // A row with no recorded size falls back to normalSpan.
        int colCount = (sizeBySlot.get(pageKey) == ComboSize.BIG) ? bigSpan : (sizeBySlot.get(pageKey) == ComboSize.MEDIUM) ? mediumSpan : normalSpan;
        int start = 0;
        // A row starts after the spans of all earlier rows. For example, with sizes BIG then
        // MEDIUM, row 2 starts at 3 + 6 = 9.
        for (int i = 0; i < idx; i++) {
            long pk = toPageKey(page, i);
            start += (sizeBySlot.get(pk) == ComboSize.BIG ? bigSpan : sizeBySlot.get(pk) == ComboSize.MEDIUM ? mediumSpan : normalSpan);
        }
        start = Math.min(start, items.length);
        int end = start + colCount;
        // Start and end are clamped so that the last rows hold only the keys that remain.
        if (end > items.length) {
            end = items.length;
        }
        return Arrays.copyOfRange(items, start, end);
    }

    /**
     * Parse the resource configuration associated with the provided page identifier.
     * The row count is cached inside {@link #pageSizes} and the size of each row inside
     * {@link #sizeBySlot}.
     *
     * @param path combo page identifier
     * @return number of rows that should be displayed for the given page
     */
    private int readPageConfig(int path) {
        // Each entry is a row count followed by one span per row. For example, "2,9,3" gives two
        // rows, row 0 with span 9 and row 1 with span 3. Integer.valueOf throws
        // NumberFormatException on a non-numeric field.
        String str = pageConfig[path];
        String[] configs = str.split(",");
        int rowCount = Integer.valueOf(configs[0]);
        if (configs.length > 1) {
            for (int i = 1; i < configs.length; i++) {
                int p = path;
                switch (path) {
                    // For Recent, every row takes the user's preferred item size and the
                    // configured spans are ignored.
                    case 0: // recent
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
                        int itemSize = SettingsPrefs.getComboItemSize(prefs);
                        sizeBySlot.put(toPageKey(p, i - 1), ComboSize.fromSpan(itemSize));
                        break;
                    default: // others
                        sizeBySlot.put(toPageKey(p, i - 1), ComboSize.fromSpan(Integer.valueOf(configs[i])));
                        break;
                }
            }
        }
        // addPage reads this count right after getPage returns.
        pageSizes.put(path, rowCount);
        return rowCount;
    }

    /**
     * Rebuilds the Recent page: drops its cached row, re-reads the preferred cell size
     * and refills the given page with the keys of the rebuilt Recent row.
     *
     * @param comboPage A comboPage reference used to assemble the Recent page.
     */
    void populateRecent(ComboPage comboPage) {
        // Key 0L is page 0, row 0 only; other Recent rows stay cached.
        pageCache.remove(0L);
        sizeBySlot.delete(0);
        comboPage.clearRecent();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
        int itemSize = SettingsPrefs.getComboItemSize(prefs);
        // Set before getPage so the rebuilt row is sliced with the current preferred size.
        sizeBySlot.put(toPageKey(0, 0), ComboSize.fromSpan(itemSize));
        // The cache entry for row 0 was removed above, so this call rebuilds the row.
        for (EmojiKey key : getPage(0, 0).getKeys()) { // recent
            if (key == null) {
                break;
            }
            comboPage.addRecent(key);
        }
    }

    /**
     * Helper that encodes a {@code (page,row)} coordinate pair into a single long value.
     */
    private long toPageKey(int path, int row) {
        // The row must be non-negative. A negative int sign-extends and overwrites the page bits.
        return ((long) path << 32) | row;
    }

    int getDefaultPage() {
        return 0;
    }
}
