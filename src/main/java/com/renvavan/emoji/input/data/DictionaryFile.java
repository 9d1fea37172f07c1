package com.renvavan.emoji.input.data;

import java.io.File;

/**
 * The file a dictionary download is written to.
 */
public final class DictionaryFile {
    public final File file;

    public DictionaryFile(File file) {
        this.file = file;
    }
}
