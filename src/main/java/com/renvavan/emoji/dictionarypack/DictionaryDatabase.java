package com.renvavan.emoji.dictionarypack;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The word lists with a download pending, by key.
 */
public final class DictionaryDatabase extends SQLiteOpenHelper {
    private static final String NAME = "dictionary_pack.db";
    private static final String TABLE = "pending";
    private static DictionaryDatabase instance;

    private DictionaryDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized SQLiteDatabase openDatabase(Context context) {
        if (instance == null) {
            instance = new DictionaryDatabase(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void markPending(SQLiteDatabase db, String key) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void clearPending(SQLiteDatabase db, String key) {
        db.delete(TABLE, "key=?", new String[]{key});
    }
}
