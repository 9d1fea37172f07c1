package com.renvavan.emoji.input.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloaded hot and base words (dict_table), one row per word, locale and day.
 */
public final class DictionaryDatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "dict.db";
    private static final int VERSION = 1;

    public DictionaryDatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dict_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "word TEXT,"
                + "f INTEGER,"
                + "not_a_word INTEGER,"
                + "shortcut TEXT,"
                + "ff INTEGER,"
                + "flags TEXT,"
                + "original_freq INTEGER,"
                + "url TEXT,"
                + "title TEXT,"
                + "img_url TEXT,"
                + "date TEXT,"
                + "locale TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
