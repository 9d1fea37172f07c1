package com.renvavan.emoji.input.helper;

import android.content.Context;

import com.android.inputmethod.latin.BinaryDictionary;
import com.renvavan.emoji.input.data.DictionaryFormat;

import java.io.File;
import java.util.HashMap;

/**
 * Where the keyboard keeps its dictionary files: one folder per locale (lower case, e.g. "en_us")
 * under the app's files dir.
 */
public final class DictionaryLoader {

    private DictionaryLoader() {
    }

    public static File getDictBaseDir(Context context) {
        File dir = new File(context.getFilesDir(), "dicts");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The header of a dictionary file, or null if the file is not one. */
    public static DictionaryFormat.DictionaryData loadDictionary(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BinaryDictionary dict = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false, null,
                "main", false);
        if (!dict.isValidDictionary()) {
            return null;
        }
        DictionaryFormat.DictionaryData data = new DictionaryFormat.DictionaryData(
                new DictionaryFormat.Header(new HashMap<String, String>(dict.getAttributes())));
        dict.close();
        return data;
    }

    /** The path a dictionary id such as "main:en" is installed at: dicts/en/main_en.dict. */
    public static String resolveDictPath(String dictId, String locale, Context context) {
        File dir = new File(getDictBaseDir(context), locale.toLowerCase());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, dictId.replace(':', '_').toLowerCase() + ".dict").getAbsolutePath();
    }
}
