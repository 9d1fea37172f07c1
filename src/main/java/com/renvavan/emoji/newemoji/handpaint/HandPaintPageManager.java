/*
 * Lays out the sticker categories as one flat run of pager positions. Entry 0 is the recent list;
 * after it come categories of type 1, then the other categories in the order they were fetched.
 * Each entry is a Segment holding its category's page index and the number of fixed-size pages its
 * items fill. resolvePosition turns a pager position into a category and a page within it, and
 * getPageItems then cuts that page's items from the category list.
 */
package com.renvavan.emoji.newemoji.handpaint;

import android.util.Pair;

import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.storage.RecentHandPaints;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.newemoji.Segment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class HandPaintPageManager {

    private final List<HandPaintPackage> categories;
    private final ArrayList<Segment> pageEntries;
    /**
     * Category items keyed by page index; entry 0 is replaced whenever reloadFirstPage runs.
     */
    private final ConcurrentHashMap<Integer, List<HandPaint>> pageItems;
    private final int pageSize;
    private int currentPage;
    private boolean customCategoriesLoaded = false;

    HandPaintPageManager() {
        this.currentPage = 0;
        this.pageEntries = CollectionFactory.newArrayList();
        this.pageItems = new ConcurrentHashMap<>();
        // The result is discarded.
        // Tablets show two rows of four, phones one row.
        if (DeviceUtils.isTablet(AppApplication.getAppContext())) {
            this.pageSize = 8;
        } else {
            this.pageSize = 4;
        }
        categories = new ArrayList<>();
        List<HandPaintPackage> remoteCategories = HandPaintHelper.getCategories();
        // Type-1 categories are removed from the list HandPaintHelper returned, so only the other
        // categories are left in it afterwards.
        if (remoteCategories != null && remoteCategories.size() > 0) {
            //类型为1的套系排在前面
            for (Iterator<HandPaintPackage> iterator = remoteCategories.iterator(); iterator.hasNext(); ) {
                HandPaintPackage category = iterator.next();
                if (category.getType() == 1) {
                    categories.add(category);
                    iterator.remove();
                }
            }
            // True only when at least one category not of type 1 exists; a set made only of type-1
            // categories leaves it false.
            if (remoteCategories.size() > 0) {
                customCategoriesLoaded = true;
                categories.addAll(remoteCategories);
            }
        }
        // Page index i maps to categories.get(i - 1), with page 0 reserved for recent items.
        for (int i = 0; i < categories.size() + 1; i++) {
            if (i == 0) {
                addPage(i, null);
            } else {
                addPage(i, categories.get(i - 1));
            }
        }
    }

    boolean hasCustomCategories() {
        return customCategoriesLoaded;
    }

    ArrayList<Segment> getPageEntries() {
        return pageEntries;
    }

    private void addPage(int pageIndex, HandPaintPackage col) {
        List<HandPaint> list;
        if (col == null) { // is recent
            list = RecentHandPaints.getInstance().getRecent();
        } else {
            list = HandPaintHelper.getStickers(col.getId().longValue());
        }
        // An empty category still gets one page, because pagesNeeded(0) gives 1.
        Segment segment = new Segment(pageIndex, pagesNeeded(list.size()));
        pageEntries.add(segment);
        pageItems.put(pageIndex, list);
    }

    String pageKeyOf(int pageIndex) {
        return "" + pageIndex;
    }

    String getCategoryTitle(int pageIndex) {
        if (pageIndex == 0) {
            return null;
        }
        return categories.get(pageIndex - 1).getName();
    }


    /**
     * 页码转换成套系的id
     */
    int getCategoryId(int position) {
        if (position == 0) {
            return 0;
        }
        // Narrows the long id to int.
        return (int) categories.get(position - 1).getId().longValue();
    }

    /**
     * 套系转换成页码
     */
    public int getCategoryPosition(int categoryId) {
        // Both 0 and an unknown id resolve to page 0, the recent list.
        if (categoryId == 0) {
            return 0;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().longValue() == categoryId) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Walks the segments adding up their lengths. For lengths [1, 3, 2], position 2 gives (start
     * of the second segment, 1). Positions at or past the total give null.
     */
    Pair<Integer, Integer> resolvePosition(int position) {
        int offset = 0;
        for (Segment segment : pageEntries) {
            int nextOffset = offset + segment.length;
            if (nextOffset > position) {
                return new Pair<>(segment.start, position - offset);
            }
            offset = nextOffset;
        }
        return null;
    }

    /**
     * Returns a subList view of the category list, or null when the page is past the items. For 10
     * items and a page size of 4, page 2 covers 8 to 10.
     */
    private List<HandPaint> getPageSubList(int pageIndex, int pagePosition) {
        List<HandPaint> items = this.pageItems.get(pageIndex);
        if (items != null) {
            int fromIndex = pagePosition * pageSize;
            int listSize = items.size();
            if (fromIndex < listSize) {
                int toIndex = fromIndex + pageSize;
                if (toIndex > listSize) {
                    toIndex = listSize;
                }
                return items.subList(fromIndex, toIndex);
            }
        }
        return null;
    }

    List<HandPaint> getPageItems(int position) {
        Pair<Integer, Integer> posInfo = resolvePosition(position);
        if (posInfo != null) {
            return getPageSubList(posInfo.first, posInfo.second);
        }
        return null;
    }

    void setCurrentPage(int pageIndex) {
        this.currentPage = pageIndex;
    }

    int getCurrentPage() {
        return currentPage;
    }

    int getTotalCount() {
        int count = 0;
        for (Segment segment : pageEntries) {
            count += segment.length;
        }
        return count;
    }

    /**
     * Returns 0 when no segment has this page index.
     */
    int indexOfPage(int pageIndex) {
        for (int i = 0; i < pageEntries.size(); i++) {
            Segment segment = pageEntries.get(i);
            if (segment.start == pageIndex) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pager position of a category's first page, found by adding up the lengths of the segments
     * before it. It also returns 0 when the category is not found.
     */
    int positionOfPage(int pageIndex) {
        int position = 0;
        for (int i = 0; i < pageEntries.size(); i++) {
            Segment segment = pageEntries.get(i);
            if (segment.start != pageIndex) {
                position += segment.length;
            } else {
                return position;
            }
        }
        return 0;
    }

    /**
     * 重新加载第一页（最近使用）的内容
     */
    void reloadFirstPage() {
        // Replaces the items and the page count for the recent entry, so getTotalCount changes.
        // The pager adapter must be notified afterwards.
        pageItems.remove(0);
        List<HandPaint> recent = RecentHandPaints.getInstance().getRecent();
        pageItems.put(0, recent);
        pageEntries.set(indexOfPage(0), new Segment(0, pagesNeeded(recent.size())));
    }


    /**
     * Gives the number of pages of a category.
     */
    private int getPageCount(int pageIndex) {
        for (Segment segment : pageEntries) {
            if (segment.start == pageIndex) {
                return segment.length;
            }
        }
        return 0;
    }

    /**
     * currentPage holds a category page index, not a pager position.
     */
    int getCurrentPageCount() {
        return getPageCount(currentPage);
    }

    /**
     * For 9 items and a page size of 4: 8 / 4 + 1 = 3 pages. Zero items give 0 + 1 = 1, because -1
     * / 4 truncates to 0.
     */
    private int pagesNeeded(int itemCount) {
        return (itemCount - 1) / pageSize + 1;
    }

}
