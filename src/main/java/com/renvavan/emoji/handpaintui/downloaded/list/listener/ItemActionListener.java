/*
 * Receives row taps and delete taps from the list, each identified by the row's adapter position.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.listener;

public interface ItemActionListener {
    void onItemClick(int position);

    void onDeleteClick(int position);
}
