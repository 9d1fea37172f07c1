/*
 * Defines the SQLite schema behind EmojiDatabase, under the database name and version declared
 * there. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
 * lower.
 */
package com.renvavan.emoji.repository.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EmojiDbHelper extends SQLiteOpenHelper {
    EmojiDbHelper(Context context) {
        super(context, EmojiDatabase.DATABASE_NAME, null, EmojiDatabase.DATABASE_VERSION);
    }

    /**
     * Builds two tables. The URL table has a UNIQUE url column, which lets saveEmojiUrl's replace
     * keep one row per URL. The recommendation table's columns match the names that
     * saveRecommendList binds and loadRecommendList reads.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("CREATE TABLE IF NOT EXISTS ");
        strBuf.append(EmojiDatabase.TABLE_EMOJI);
        strBuf.append("( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
        strBuf.append(EmojiDatabase.COND_MODIFY_DATE + " long,");
        strBuf.append(EmojiDatabase.COND_URL + " VARCHAR UNIQUE)");
        db.execSQL(strBuf.toString());

        strBuf.delete(0, strBuf.length());
        strBuf.append("CREATE TABLE IF NOT EXISTS ");
        strBuf.append(EmojiDatabase.TABLE_RECOMMEND);
        strBuf.append("( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_ID + " int,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_PNAME + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_PROTOCOL + " int,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_LABEL + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_ICON + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_GPURL + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_APKURL + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_AUTHOR + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_DOWNLOAD + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_SIZE + " int,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_UPLOADTIME + " long,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_TYPE + " VARCHAR,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_SORT + " int,");
        strBuf.append(EmojiDatabase.RECOMMEND_EMOJI_RANK + " int)");
        db.execSQL(strBuf.toString());
    }

    /**
     * Any version increase drops both tables and recreates them empty. Cached URLs and
     * recommendations are discarded and come back only after a later successful server refresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + EmojiDatabase.TABLE_EMOJI);
        db.execSQL("DROP TABLE IF EXISTS " + EmojiDatabase.TABLE_RECOMMEND);
        onCreate(db);
    }
}
