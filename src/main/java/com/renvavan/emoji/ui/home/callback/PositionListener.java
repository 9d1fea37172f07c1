/*
 * Callback with one method that receives an int row position.
 */
package com.renvavan.emoji.ui.home.callback;

public interface PositionListener {
    void scrollToPosition(int position);
}
