package com.renvavan.emoji.input;

import android.content.Context;

import com.renvavan.emoji.input.helper.DictionaryLoader;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files a dictionary is written to before it is moved to its final name.
 */
public final class DictionaryPaths {

    private DictionaryPaths() {
    }

    /** A new empty file in the dictionary folder, named after the dictionary id. */
    public static String tempPathFor(String dictId, Context context) throws IOException {
        return File.createTempFile(dictId.replace(':', '_'), ".tmp", DictionaryLoader.getDictBaseDir(context))
                .getAbsolutePath();
    }
}
