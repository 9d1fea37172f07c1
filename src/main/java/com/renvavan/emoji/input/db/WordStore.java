/*
 * Stores dictionary words in the SQLite table dict_table, keyed by locale and by day, and exports
 * them into UserDictionary files. A lazily created singleton owns a DictionaryDatabaseHelper, and
 * getDatabase reopens the writable database whenever the weakly held handle is gone or release has
 * cleared it. Every public data method is synchronized on the instance, so inserts, frequency
 * updates, deletes, counts and exports never overlap. Each write runs in a transaction that
 * commits only when every statement succeeds; an exception is caught without being rethrown, and
 * the transaction then rolls back.
 */
package com.renvavan.emoji.input.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.input.UserDictionary;
import com.renvavan.emoji.input.dictmodel.WordEntry;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.input.helper.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.common.util.time.DateUtils;

public final class WordStore {
    private final static String logTag = LogUtils.simpleNameOf("DictDBManager", WordStore.class);

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static WordStore instance;
    private DictionaryDatabaseHelper dbHelper;
    /**
     * Weak handle to the open database; once it has been cleared, getDatabase asks the helper for
     * the writable database again.
     */
    private WeakReference<SQLiteDatabase> dbRef;

    public static WordStore getInstance() {
        // The outer test takes the class lock only while no instance exists; the inner test stops
        // two racing callers from each building one.
        if (instance == null) {
            synchronized (WordStore.class) {
                if (instance == null) {
                    instance = new WordStore();
                }
            }
        }
        return instance;
    }

    private WordStore() {
        dbHelper = new DictionaryDatabaseHelper(AppApplication.getAppContext());
    }

    /**
     * Rebuilds the helper if release cleared it, then returns the cached writable database, or a
     * fresh one when the weak reference is null or has been collected.
     */
    private SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = new DictionaryDatabaseHelper(AppApplication.getAppContext());
        }
        if (dbRef == null || dbRef.get() == null) {
            dbRef = new WeakReference<SQLiteDatabase>(dbHelper.getWritableDatabase());
        }

        return dbRef.get();
    }

    /**
     * Lowers f by the configured hot-refresh frequency on the locale's rows for each of the past
     * getHotRefreshDays days, all in one transaction.
     */
    public synchronized void decayFrequencies(String locale) {
        SQLiteDatabase db = getDatabase();
        try {
            CloudDictProp cdp = CloudDictProp.getInstance(AppApplication.getAppContext());
            db.beginTransaction();
            Calendar calendar = Calendar.getInstance();
            // The calendar starts at now, and yesterdayDate moves it back one day before
            // formatting. With 3 refresh days the loop touches yesterday, two days ago and three
            // days ago; with 0 or fewer days nothing is updated, but the empty transaction still
            // commits.
            for (int i = 1; i <= cdp.getHotRefreshDays(); i++) {
                updateFrequency(db, yesterdayDate(calendar), cdp.getHotRefreshFrequency(), locale, true);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces f with frequency on every row of the locale whose date equals the given day.
     */
    public synchronized void setFrequency(String locale, Date date, int frequency) {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            updateFrequency(db, DateUtils.format(date, "yyyy-MM-dd"), frequency, locale, false);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Changes the passed calendar itself, so successive calls walk backward one day each.
     */
    private String yesterdayDate(Calendar calendar) {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
    }


    // With refresh set, the stored frequency is decreased; otherwise it is overwritten.
    private void updateFrequency(SQLiteDatabase db, String dateLessOrEquals, int frequency, String locale,boolean refresh) {
        // The new value is written into the SQL text: with refresh and frequency 5 the statement
        // reads update dict_table set f = f-5 where date=? and locale=?, and only the date and
        // locale are bound.
        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append("dict_table")
                .append(" set f = ")
                .append(refresh ? "f-"+frequency:frequency)
                .append(" where  ")
                .append("date")
                .append("=? and ")
                .append("locale")
                .append("=?");
        db.execSQL(sb.toString(), new Object[]{dateLessOrEquals, locale});
    }

    /**
     * Exports every row of the locale whatever its date, keeping the stored frequencies unchanged.
     */
    public synchronized void loadLocaleWords(String locale, String dictType) {
        loadWords(locale, null, dictType, true);
    }

    /**
     * With a date, only rows dated on or before it are chosen; zero-padded yyyy-MM-dd strings
     * compare in the same order as the days they name.
     */
    public synchronized void loadWords(String locale, Date dateLessOrEquals, String dictType,boolean isIgnoreFrequency) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            if (dateLessOrEquals == null) {
                selection = "locale"
                        + "=?";
                selectionArgs = new String[]{locale};
            } else {
                selection = "locale"
                        + "=? and "
                        + "date" + "<=?";
                selectionArgs = new String[]{locale, DateUtils.format(dateLessOrEquals, "yyyy-MM-dd")};
            }

            // This column order fixes the indexes read below: 0 word, 1 f, 2 not_a_word, 3
            // shortcut and 4 ff. The locale column at 5 is selected but not read.
            cursor = db.query("dict_table", new String[]{
                            "word",
                            "f",
                            "not_a_word",
                            "shortcut",
                            "ff",
                            "locale"},
                    selection, selectionArgs, null, null, null);

            // An empty result skips both building and saving the dictionary, so no file is written
            // for a locale without rows.
            if (cursor != null && cursor.moveToFirst()) {
                UserDictionary dictionary = new UserDictionary(AppApplication.getAppContext(), dictType);
                do {
                    String word = cursor.getString(0);
                    int count = cursor.getInt(1);
                    // When frequencies are honored, a count above 50 is replaced by
                    // DictFileUtils.randomDelay(); counts of 50 or less pass through unchanged.
                    if(!isIgnoreFrequency && count > 50){
                        count = DictFileUtils.randomDelay();
                    }
                    int notAword = cursor.getInt(2);
                    String shortcut = cursor.getString(3);
                    int flagbits = cursor.getInt(4);
                    // The ff column, which insert fills from flagBits, supplies the flag bits, and
                    // any positive not_a_word marks the entry as not a word.
                    dictionary.addWord(word, shortcut, count, flagbits, notAword > 0);
                } while (cursor.moveToNext());

                DictFileUtils.saveDictionary(dictionary, dictType, locale);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the locale's rows dated on or before the given day, as a single unit that either
     * commits or rolls back.
     */
    public synchronized void deleteWords(String locale, Date dateLessOrEquals) {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            String whereClause = "locale"
                    + "=? and "
                    + "date" + "<=?";

            db.execSQL("delete from " + "dict_table" + " where " + whereClause,
                    new Object[]{locale, DateUtils.format(dateLessOrEquals, "yyyy-MM-dd")});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Grouping by date makes this the number of distinct dates stored for the locale. Returns 0 on
     * any error.
     */
    public synchronized int countDates(String locale) {
        SQLiteDatabase db = getDatabase();
        int ret = 0;
        Cursor cur = null;
        try {
            String whereClause = "locale"
                    + "=?";

            cur = db.query(
                    "dict_table",
                    new String[]{"locale", "date"}, whereClause, new String[]{locale}, "date", null, null);
            if (null == cur) {
                ret = 0;
            } else {
                ret = cur.getCount();
            }
        } catch (Exception e) {
            ret = 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }


    /**
     * Adds all entries in one transaction, each stamped with the same formatted date and locale.
     * If one insert throws, none of the list is kept; an empty list commits nothing.
     */
    public synchronized void insertWords(List<WordEntry> words, String locale, Date date) {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            for (WordEntry word : words) {
                // The builder is reused for each entry, so it is cleared first to keep a statement
                // from being appended to the previous one.
                sb.setLength(0);

                sb.append("insert into dict_table (");
                sb.append("word,").append("f,").append("not_a_word,")
                        .append("shortcut,").append("ff,").append("flags,")
                        .append("original_freq,")
                        .append("url,")
                        .append("title,")
                        .append("img_url,")
                        .append("date,")
                        .append("locale").append(")values(")
                        .append("?,?,?,?,?,?,?,?,?,?,?,?").append(")");

                // Values follow the twelve placeholders in column order; notAWord is stored as 1
                // or 0, flagBits goes to ff and flags goes to flags.
                db.execSQL(sb.toString(), new Object[]{
                        word.word,
                        word.frequency,
                        word.notAWord ? 1 : 0,
                        word.shortcut,
                        word.flagBits,
                        word.flags,
                        word.originalFrequency,
                        word.url,
                        word.title,
                        word.imageUrl,
                        DateUtils.format(date, "yyyy-MM-dd"),
                        locale
                });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single-entry form of insertWords, with the same columns and bindings, in its own
     * transaction.
     */
    public synchronized void insertWord(WordEntry wordEntry, String locale, Date date) {
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append("insert into dict_table (");
            sb.append("word,").append("f,").append("not_a_word,")
                    .append("shortcut,").append("ff,").append("flags,")
                    .append("original_freq,")
                    .append("url,")
                    .append("title,")
                    .append("img_url,")
                    .append("date,")
                    .append("locale").append(")values(")
                    .append("?,?,?,?,?,?,?,?,?,?,?,?").append(")");

            db.execSQL(sb.toString(), new Object[]{
                    wordEntry.word,
                    wordEntry.frequency,
                    wordEntry.notAWord ? 1 : 0,
                    wordEntry.shortcut,
                    wordEntry.flagBits,
                    wordEntry.flags,
                    wordEntry.originalFrequency,
                    wordEntry.url,
                    wordEntry.title,
                    wordEntry.imageUrl,
                    DateUtils.format(date, "yyyy-MM-dd"),
                    locale
            });
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops the references only; the next data call rebuilds the helper and reopens the database
     * through getDatabase.
     */
    public void release() {
        if (dbRef != null) {
            dbRef = null;
        }
        if (dbHelper != null) {
            dbHelper = null;
        }
    }
}
