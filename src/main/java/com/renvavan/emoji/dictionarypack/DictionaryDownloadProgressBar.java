package com.renvavan.emoji.dictionarypack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress bar of a word list row; it knows which word list it shows.
 */
public final class DictionaryDownloadProgressBar extends ProgressBar {
    private String wordListId;
    private String key;

    public DictionaryDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIds(String wordListId, String key) {
        this.wordListId = wordListId;
        this.key = key;
    }
}
