/*
 * Orders InputMethodBean objects by label with case-sensitive String.compareTo; other types fail
 * the cast and a null label throws.
 */
package com.renvavan.emoji.ui.home.comparator;

import com.renvavan.emoji.ui.language.bean.InputMethodBean;

import java.util.Comparator;

public class ThemeComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareByName((InputMethodBean) o, (InputMethodBean) t1);
    }

    public int compareByName(InputMethodBean l, InputMethodBean r) {
        return l.label.compareTo(r.label);
    }
}
