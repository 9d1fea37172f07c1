/*
 * Builds and caches the emoticon pages for five categories. Each category's keys come from a
 * keyboard section and are sorted into reading order. They are then cut into pages by an estimated
 * width budget and a limit on keys per page. Every page is built into an EmoticonGridPage and
 * stored under a key that combines category and page. The constructor builds all five categories
 * up front and records each one as a Segment, whose start is matched against category numbers and
 * whose length is summed as a page count. Those segments map a flat page index across all
 * categories to a (category, page) pair.
 */
package com.renvavan.emoji.newemoji.emoticons;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseIntArray;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.newemoji.Segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// 管理所有的分类
class EmoticonPageManager {
    /**
     * Display names indexed by category number, 0 to 4.
     */
    private static final String[] categoryNames;
    /**
     * Keyboard section ids for categories 0 to 4, in the same order as categoryNames.
     */
    private static final int[] categoryKeyboardIds;

    static {
        String[] tempCategoryNames = new String[]{"Kiss", "Happy", "Cute", "Surprise", "Angry"};
        categoryNames = tempCategoryNames;
    }

    static {
        int[] tempKeyboardIds = new int[]{20, 21, 22, 23, 24};
        categoryKeyboardIds = tempKeyboardIds;
    }

    /**
     * The category sits in the high 32 bits of the key and the page index in the low 32.
     */
    private final ConcurrentHashMap<Long, EmoticonGridPage> pageCache;
    private final KeyboardLayout keyboard;
    private final Paint textPaint;
    /**
     * Upper limit on keys per page: 12 in portrait and 8 otherwise.
     */
    private final int keysPerRow;
    private final int itemPadding;
    private final ArrayList<Segment> categories;
    private int currentCategory;
    /**
     * Page count per category, written whenever that category's keys are split.
     */
    private SparseIntArray pageCounts;

    EmoticonPageManager(KeyboardLayout keyboardLayout) {
        pageCache = new ConcurrentHashMap<Long, EmoticonGridPage>();
        categories = CollectionFactory.newArrayList();
        currentCategory = -1;
        pageCounts = new SparseIntArray();
        keyboard = keyboardLayout;
        textPaint = new Paint();
        textPaint.setTextSize(ResourceUtils.getDimension(R.dimen.emoticons_text_size));
        itemPadding = (int) ResourceUtils.getDimension(R.dimen.emoticons_item_padding);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
        if (AppApplication.getAppContext().getResources().getConfiguration().orientation == 1) {
            keysPerRow = 12;
        } else {
            keysPerRow = 8;
        }

        // The call order fixes the segment order, and with it the order of the flat page indices.
        addCategory(0);
        addCategory(1);
        addCategory(2);
        addCategory(3);
        addCategory(4);
    }

    private void addCategory(int category) {
        // Asking for page 0 forces the whole category to be split, which fills pageCounts before
        // the next line reads it.
        getGridPage(category, 0);
        Segment segment = new Segment(category, pageCounts.get(category));
        categories.add(segment);
    }

    ArrayList<Segment> getCategories() {
        return categories;
    }

    EmoticonGridPage getPage(int index) {
        Pair<Integer, Integer> pageLocation = locate(index);
        if (pageLocation != null) {
            return getGridPage(pageLocation.first, pageLocation.second);
        }
        return null;
    }

    /**
     * Total number of pages across all categories, the range of indices that getPage accepts.
     */
    int getTotalItemCount() {
        int sum = 0;
        for (Segment segment : categories) {
            sum += segment.length;
        }
        return sum;
    }

    String getCategoryName(int category) {
        return categoryNames[category];
    }

    /**
     * Returns the list position of the segment for a category, or 0 when none matches.
     */
    int findCategoryIndex(int segment) {
        for (int index = 0; index < categories.size(); index++) {
            if (categories.get(index).start == segment) {
                return index;
            }
        }
        return 0;
    }

    /**
     * With page counts 3, 2 and 4, index 4 gives offset 3 after the first segment; nextOffset 5 is
     * greater than 4, so the result is (category 1, page 1). Index 9 or above returns null.
     */
    Pair<Integer, Integer> locate(int index) {
        int offset = 0;

        for (Segment segment : categories) {
            int nextOffset = offset + segment.length;
            if (nextOffset > index) {
                return new Pair<Integer, Integer>(segment.start, index - offset);
            }

            offset = nextOffset;
        }

        return null;
    }

    /**
     * Flat index of a category's first page: with counts 3, 2 and 4, category 2 starts at 5. An
     * unknown category also yields 0.
     */
    int getCategoryStart(int category) {
        int sum = 0;
        for (int index = 0; index < categories.size(); index++) {
            final Segment segment = categories.get(index);
            if (segment.start == category) {
                return sum;
            }
            sum += segment.length;
        }
        return 0;
    }

    int getCurrentPageCount() {
        return getCategoryPageCount(currentCategory);
    }

    void setCurrentCategory(int category) {
        currentCategory = category;
    }

    int getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Returns 0 for a category with no segment, including the initial currentCategory of -1.
     */
    private int getCategoryPageCount(int category) {
        for (Segment segment : categories) {
            if (segment.start == category) {
                return segment.length;
            }
        }
        return 0;
    }

    public EmoticonGridPage getGridPage(int category, int page) {
        // Locking the map makes the check and the bulk fill one step, so two threads cannot split
        // the same category at once.
        synchronized (pageCache) {
            long pageKey = ((long) category << 32) | page;
            EmoticonGridPage gridPage;
            // A miss builds every page of the category, so later requests for its other pages are
            // hits.
            if (!pageCache.containsKey(pageKey)) {
                final KeySection section = keyboard.getSection(categoryKeyboardIds[category]);
                final EmojiKey[][] keyPages = splitIntoPages(section.getKeys(), category);
                for (int index = 0; index < keyPages.length; index++) {
                    final EmojiKey[] keys = keyPages[index];
                    // Each page is capped at its own key count. This local pageCache shadows the
                    // field, which is why the map is reached through this.pageCache below.
                    final EmoticonGridPage pageCache = new EmoticonGridPage(section, keys.length);
                    for (EmojiKey key : keys) {
                        if (key == null) {
                            break;
                        }
                        pageCache.addKey(key);
                    }
                    this.pageCache.put(((long) category << 32) | index, pageCache);
                }
                // A page index beyond the category's page count is absent and yields null.
                gridPage = this.pageCache.get(pageKey);
            } else {
                gridPage = pageCache.get(pageKey);
            }
            return gridPage;
        }
    }

    private EmojiKey[][] splitIntoPages(EmojiKey[] source, int category) {
        // The copy is sorted, so the section's own array keeps its order.
        source = (EmojiKey[]) Arrays.copyOf(source, source.length);
        // Orders keys by top, then left, and breaks ties by code, so keys at the same spot keep a
        // fixed order.
        Arrays.sort(source, 0, source.length, new Comparator<EmojiKey>() {
            @Override
            public int compare(EmojiKey lhs, EmojiKey rhs) {
                final Rect aBounds = lhs.getHitBox();
                final Rect bBounds = rhs.getHitBox();
                if (aBounds.top < bBounds.top) {
                    return -1;
                } else if (aBounds.top > bBounds.top) {
                    return 1;
                } else if (aBounds.left < bBounds.left) {
                    return -1;
                } else if (aBounds.left > bBounds.left) {
                    return 1;
                } else if (lhs.getCode() == rhs.getCode()) {
                    return 0;
                } else {
                    return lhs.getCode() >= rhs.getCode() ? 1 : -1;
                }
            }

        });
        int pageCount = countPages(source);
        // Stored as a side effect; addCategory reads it right after getGridPage returns.
        pageCounts.put(category, pageCount);
        EmojiKey[][] keyPages = new EmojiKey[pageCount][];
        for (int index = 0; index < keyPages.length; index++) {
            keyPages[index] = takePage(source, index);
        }
        return keyPages;
    }

    /**
     * Walks from the first key on every call, counting completed pages until it reaches the
     * requested one; results is cleared at each earlier cut.
     */
    private EmojiKey[] takePage(EmojiKey[] keys, int page) {
        final float threshold = getColumnWidth();
        final int availableWidth = getAvailableWidth();
        final List<EmojiKey> results = new ArrayList<EmojiKey>();
        int currentColumn = 0;
        int columnOffset = 0;
        int counter = -1;
        // Pages are cut the same way countPages cuts them: at the width budget or after
        // keysPerRow keys.
        for (EmojiKey key : keys) {
            results.add(key);
            final String text = key.getLabel();
            float textWidth;
            // A label whose width plus padding is under one column width costs one column. On a
            // 1080 px screen, threshold is 270, so a 300 px label costs 540 plus padding.
            if (textPaint.measureText(text, 0, text.length()) + itemPadding < threshold) {
                textWidth = threshold;
            } else {
                textWidth = threshold * 2 + itemPadding;
            }
            currentColumn++;
            columnOffset += textWidth;
            if (columnOffset >= availableWidth || currentColumn >= keysPerRow) {
                // The page ends on the key that hits the limit. If the loop finishes first,
                // results holds the keys left after the last cut.
                if (++counter == page) {
                    break;
                }
                results.clear();
                currentColumn = 0;
                columnOffset = 0;
            }
        }
        final EmojiKey[] result = new EmojiKey[results.size()];
        results.toArray(result);
        return result;
    }

    private int countPages(EmojiKey[] source) {
        final float threshold = getColumnWidth();
        final int availableWidth = getAvailableWidth();
        // Starts at 1 so the keys after the last cut count as a page.
        int totalPages = 1;
        int pageWidth = 0;
        int pageColumns = 0;
        for (EmojiKey key : source) {
            final String text = key.getLabel();
            float textWidth;
            if (textPaint.measureText(text, 0, text.length()) + itemPadding < threshold) {
                textWidth = threshold;
            } else {
                textWidth = (threshold * 2 + itemPadding);
            }
            pageWidth += textWidth;
            pageColumns++;
            // The width budget or keysPerRow keys split pages here; the key that overflows stays
            // on the finished page.
            if (pageWidth >= availableWidth || pageColumns >= keysPerRow) {
                totalPages++;
                pageWidth = 0;
                pageColumns = 0;
            }
        }
        return totalPages;
    }

    private int getColumnWidth() {
        // One quarter of the screen width: the width of a single-column key.
        return ScreenUtils.getScreenWidth(AppApplication.getAppContext().getResources()) / 4;
    }

    /**
     * Width budget per page: a 1080 px portrait screen gives 3240, exactly twelve single-column
     * keys, which matches keysPerRow 12.
     */
    private int getAvailableWidth() {
        final Resources res = AppApplication.getAppContext().getResources();
        final int rowWidth = ScreenUtils.getScreenWidth(res);
        int rows;
        if (res.getConfiguration().orientation == 1) {
            rows = 3;
        } else {
            rows = 2;
        }

        return rowWidth * rows;
    }
}
