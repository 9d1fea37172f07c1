/*
 * Callback that hands a result string to the implementer's showTip.
 */
package com.renvavan.emoji.repository;

public interface EmojiKeyboardListener {
    void showTip(String result);
}
