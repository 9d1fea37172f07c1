package com.renvavan.emoji.dictionarypack;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State of the dictionary list screen: which rows are open (showing their button) with the
 * status they were opened in, and the row views kept for reuse.
 */
public final class DictionaryStore {
    private final HashMap<String, Integer> openRows = new HashMap<String, Integer>();
    private final ArrayList<View> views = new ArrayList<View>();

    public boolean contains(String key) {
        return openRows.containsKey(key);
    }

    public int getStatus(String key) {
        Integer status = openRows.get(key);
        return status == null ? 0 : status;
    }

    public void putStatus(String key, int status) {
        openRows.put(key, status);
    }

    public void clearSelection() {
        openRows.clear();
    }

    /** A kept row view that no list holds now, or null. */
    public View getCachedView() {
        for (View view : views) {
            if (view.getParent() == null) {
                return view;
            }
        }
        return null;
    }

    /** Keeps the new row view for reuse and returns it. */
    public View initView(View view) {
        views.add(view);
        return view;
    }
}
