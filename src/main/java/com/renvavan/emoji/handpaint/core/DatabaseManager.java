/*
 * Keeps one process-wide DAO session over the hand-paint SQLite database. The session is opened
 * through HandPaintOpenHelper the first time initialize or getInstance runs, and getDao hands that
 * same session out afterwards.
 */
package com.renvavan.emoji.handpaint.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvavan.emoji.handpaint.database.generated.DaoMaster;
import com.renvavan.emoji.handpaint.database.generated.DaoSession;

public class DatabaseManager {

  /**
   * volatile so that the double-checked lock in getInstance never hands out a half-built instance.
   */
  private static volatile DatabaseManager instance;
  private DaoSession dao;

  private DatabaseManager(Context context) {
    openDatabase(context);
  }

  public static void initialize(Context context) {
    getInstance(context);
  }

  /**
   * Only the first caller's context is used; once the instance exists, later contexts are ignored.
   */
  public static DatabaseManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DatabaseManager.class) {
        if (instance == null) {
          instance = new DatabaseManager(context);
        }
      }
    }
    return instance;
  }

  private void openDatabase(Context context) {
    HandPaintOpenHelper helper = new HandPaintOpenHelper(context,
        "lemon-hand-paint-db", null);
    // Opening the database for writing runs the helper's onCreate for a new file, or its onUpgrade
    // for an older one.
    SQLiteDatabase db = helper.getWritableDatabase();
    DaoMaster daoMaster = new DaoMaster(db);
    dao = daoMaster.newSession();
  }

  public DaoSession getDao() {
    return dao;
  }
}
