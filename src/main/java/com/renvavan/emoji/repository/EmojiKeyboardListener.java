package com.renvavan.emoji.repository;

public interface EmojiKeyboardListener {
    void onResult(String result);
}
