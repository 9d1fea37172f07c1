/*
 * Orders theme entries by installTime, newest first, for the sort in
 * EmojiListManager.buildEmojiList.
 */
package com.renvavan.emoji.repository.sorting;

import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.util.Comparator;

/**
 * Raw Comparator: an element that is not a BaseThemeBean fails the cast with a ClassCastException.
 * Equal times return 0, so Collections.sort keeps their existing order.
 */
public class EmojiItemComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareItems((BaseThemeBean) obj1, (BaseThemeBean) obj2);
    }

    public int compareItems(BaseThemeBean item1, BaseThemeBean item2) {
        if(item1.installTime > item2.installTime) {
            return -1;
        } else if(item1.installTime < item2.installTime) {
            return 1;
        } else {
            return 0;
        }
    }
}
