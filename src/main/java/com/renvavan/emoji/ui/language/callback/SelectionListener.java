/*
 * Callback through which a list row reports that its item was checked or unchecked.
 */
package com.renvavan.emoji.ui.language.callback;

import com.renvavan.emoji.ui.language.bean.InputMethodItem;

public interface SelectionListener {

    void onSelected(InputMethodItem item);

    void onDeselected(InputMethodItem item);
}
