/*
 * Declares one refresh operation that takes no arguments and returns nothing.
 */
package com.renvavan.emoji.handpaintui.online.listener;

public interface Refreshable {
    void refresh();
}
