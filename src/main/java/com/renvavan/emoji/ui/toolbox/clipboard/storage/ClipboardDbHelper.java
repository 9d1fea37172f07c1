/*
 * Creates and opens clipboard.db at version 1 with one clipHistory table. Each row holds an
 * auto-increment id, the saved text in data, and modify_time in milliseconds, which is used for
 * newest-first ordering.
 */
package com.renvavan.emoji.ui.toolbox.clipboard.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ClipboardDbHelper extends SQLiteOpenHelper {
    ClipboardDbHelper(Context context) {
        super(context, "clipboard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE clipHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, modify_time LONG DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
