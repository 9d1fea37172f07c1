package com.zalrelin.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The consent records table f_d, one row per (f_id, d_id); -1 marks a column not yet set.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "fantasy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE f_d (f_id TEXT NOT NULL, d_id TEXT NOT NULL, status INTEGER DEFAULT -1,"
                + " upd_time INTEGER DEFAULT -1, upl_time INTEGER DEFAULT -1, has_up INTEGER DEFAULT -1,"
                + " UNIQUE (f_id, d_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
