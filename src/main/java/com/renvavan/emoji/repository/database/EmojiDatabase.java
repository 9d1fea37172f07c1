/*
 * Keeps the recommendation cache in a local SQLite database opened through EmojiDbHelper. One
 * table holds a row per recommend URL with the time it was last saved. The other holds the latest
 * recommended themes, which each save replaces wholesale and loadRecommendList reads back as
 * NetThemeBean items. All access goes through a lazily created singleton whose data methods are
 * synchronized and reopen the connection first if it was closed.
 */
package com.renvavan.emoji.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.RemojiProp;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.ArrayList;
import java.util.List;

public class EmojiDatabase {
    public final static String DATABASE_NAME = "emoji.db";
    public static final int DATABASE_VERSION = 2;
    public final static String TABLE_EMOJI = "emojitable";
    public final static String TABLE_RECOMMEND = "recommend_emoji_table";

    public final static String COND_MODIFY_DATE = "modify_date";
    public final static String COND_URL = "emoji_url";

    /**
     * saveRecommendList binds its values by position in the order these columns are appended.
     * Adding a column therefore means changing that column list, the bound array and the table
     * definition in EmojiDbHelper together.
     */
    public final static String RECOMMEND_EMOJI_ID = "emoji_id";
    public final static String RECOMMEND_EMOJI_PNAME = "emoji_pName";
    public final static String RECOMMEND_EMOJI_PROTOCOL = "emoji_protocol";
    public final static String RECOMMEND_EMOJI_LABEL = "emoji_label";
    public final static String RECOMMEND_EMOJI_ICON = "emoji_icon";
    public final static String RECOMMEND_EMOJI_GPURL = "emoji_gpurl";
    public final static String RECOMMEND_EMOJI_APKURL = "emoji_apkurl";
    public final static String RECOMMEND_EMOJI_AUTHOR = "emoji_author";
    public final static String RECOMMEND_EMOJI_DOWNLOAD = "emoji_download";
    public final static String RECOMMEND_EMOJI_SIZE = "emoji_size";
    public final static String RECOMMEND_EMOJI_UPLOADTIME = "emoji_uploadtime";
    public final static String RECOMMEND_EMOJI_TYPE = "emoji_type";
    public final static String RECOMMEND_EMOJI_SORT = "emoji_sort";
    public final static String RECOMMEND_EMOJI_RANK = "emoji_rank";

    private static EmojiDatabase instance = null;
    private SQLiteDatabase db;

    public static EmojiDatabase getInstance() {
        if (instance == null) {
            synchronized (EmojiDatabase.class) {
                if (instance == null) {
                    instance = new EmojiDatabase();
                }
            }
        }

        return instance;
    }

    private EmojiDatabase() {
        openDatabase();
    }

    /**
     * A failure from getWritableDatabase is swallowed, leaving db unchanged.
     */
    private void openDatabase() {
        Context context = AppApplication.getAppContext();
        EmojiDbHelper dbHelper = new EmojiDbHelper(context);
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception ex) {}
    }

    /**
     * Lets callers keep using an instance after close: a closed connection is replaced by a newly
     * opened one.
     */
    private void reopenIfClosed() {
        if (!db.isOpen()) {
            db.close();
            db = null;
            openDatabase();
        }
    }

    /**
     * Because COND_URL is UNIQUE, replace deletes any earlier row for the same URL and inserts
     * this one. That leaves one row per URL carrying the newest modify date.
     */
    public synchronized void saveEmojiUrl(String emojiUrl) {
        reopenIfClosed();

        ContentValues values = new ContentValues();
        values.put(COND_MODIFY_DATE, System.currentTimeMillis());
        values.put(COND_URL, emojiUrl);
        db.replace(TABLE_EMOJI, null, values);
    }

    /**
     * Replaces the whole table inside one transaction: the old rows are deleted, then each item is
     * inserted. If any step throws, setTransactionSuccessful is never reached and endTransaction
     * rolls back, so the previous rows stay. A null list changes nothing; an empty list clears the
     * table.
     */
    public synchronized void saveRecommendList(List<NetThemeBean> list) {
        if (list == null) {
            return;
        }

        reopenIfClosed();

        StringBuilder strBuf = new StringBuilder();

        try {
            NetThemeBean item = null;
            db.beginTransaction();
            db.delete(TABLE_RECOMMEND, null, null);

            for (int i = 0, len = list.size(); i < len; i++) {
                item = list.get(i);
                // The statement text is rebuilt identically for each item; only the bound values
                // differ.
                strBuf.delete(0, strBuf.length());
                strBuf.append("insert into ");
                strBuf.append(TABLE_RECOMMEND);
                strBuf.append("(");
                strBuf.append(RECOMMEND_EMOJI_ID);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_PNAME);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_PROTOCOL);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_LABEL);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_ICON);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_GPURL);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_APKURL);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_AUTHOR);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_DOWNLOAD);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_SIZE);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_UPLOADTIME);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_TYPE);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_SORT);
                strBuf.append(",");
                strBuf.append(RECOMMEND_EMOJI_RANK);
                strBuf.append(")");
                strBuf.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                // values are bound, not concatenated, so quotes in server data cannot break the statement
                db.execSQL(strBuf.toString(), new Object[] {item.themeId, item.packageName, item.protocol,
                        item.label, item.icon, item.gpUrl, item.apkUrl, item.author, item.downloadCount,
                        item.size, item.uploadTime, item.type, item.sort, item.rank});
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every row into NetThemeBean items, looking up each column by name. Returns null if the
     * query throws before the list exists. If a row fails partway, it returns the items read so
     * far. The cursor is closed either way.
     */
    public synchronized List<NetThemeBean> loadRecommendList() {
        List<NetThemeBean> list = null;
        reopenIfClosed();

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_RECOMMEND, null, null, null, null,
                    null, null);

            if (cursor != null) {
                NetThemeBean item = null;
                list = new ArrayList<NetThemeBean>(cursor.getCount());
                while (cursor.moveToNext()) {
                    item = new NetThemeBean();
                    item.themeId = cursor.getInt(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_ID));
                    item.packageName = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_PNAME));
                    item.protocol = cursor.getInt(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_PROTOCOL));
                    item.label = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_LABEL));
                    item.icon = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_ICON));
                    item.gpUrl = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_GPURL));
                    item.apkUrl = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_APKURL));
                    item.author = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_AUTHOR));
                    item.downloadCount = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_DOWNLOAD));
                    item.size = cursor.getInt(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_SIZE));
                    item.uploadTime = cursor.getLong(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_UPLOADTIME));
                    item.type = cursor.getString(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_TYPE));
                    item.sort = cursor.getInt(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_SORT));
                    item.rank = cursor.getInt(cursor
                            .getColumnIndex(RECOMMEND_EMOJI_RANK));

                    list.add(item);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Both deletes share one transaction, so either both apply or, on an exception, neither does.
     */
    public synchronized void clearRecords() {
        reopenIfClosed();

        try {
            db.beginTransaction();

            RemojiProp remojiProp = RemojiProp.getInstance(AppApplication.getAppContext());
            // Deletes the row for the URL currently returned by getRecommendUrl. Rows saved under other
            // URLs remain.
            db.delete(TABLE_EMOJI, COND_URL + "='" + remojiProp.getRecommendUrl() + "'",
                    null);
            db.delete(TABLE_RECOMMEND, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Nulls the singleton first so the next getInstance builds a new object. Anyone still holding
     * this one gets a reopened connection on their next data call through reopenIfClosed.
     */
    public synchronized void close() {
        instance = null;
        if (db != null) {
            db.close();
        }
    }
}
