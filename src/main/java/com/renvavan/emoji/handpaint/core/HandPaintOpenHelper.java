/*
 * Creates and upgrades the greenDAO schema of the hand-paint database. A new database gets all its
 * tables. An upgrade migrates the changed DAO tables step by step, starting from the old version,
 * and patches bundled rows with raw SQL.
 */
package com.renvavan.emoji.handpaint.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.handpaint.database.generated.CustomThemeModelDao;
import com.renvavan.emoji.handpaint.database.generated.DaoMaster;
import com.renvavan.emoji.handpaint.database.generated.HandPaintDao;
import com.renvavan.emoji.handpaint.database.generated.HandPaintPackageDao;
import com.renvavan.emoji.handpaint.database.generated.UserDictionaryModelDao;
import com.renvavan.emoji.handpaint.migration.MigrationHelper;
import com.renvavan.emoji.input.R;

import org.greenrobot.greendao.database.Database;

class HandPaintOpenHelper extends DaoMaster.OpenHelper {

  private final boolean enableDebug = false;
  private final String encryptionKey = "";

  public HandPaintOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
    super(context, name, factory);
  }

  @Override
  public void onCreate(Database db) {
    DaoMaster.createAllTables(db, enableDebug);
  }

  @Override
  public void onUpgrade(Database db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    // Cases fall through so an older version also runs every later step;
    // other versions are left as they are
    switch (oldVersion) {
      // Upgrading from version 1 runs all three steps, from 2 the sticker step and the last step,
      // and from 4 only the last step. Version 3 matches no case.
      case 1:
        MigrationHelper.getInstance().migrate(db, HandPaintPackageDao.class);
        upgradePackageFlags(db);
      case 2:
        MigrationHelper.getInstance().migrate(db, HandPaintDao.class);
        updateStickerTags(db);
      case 4:
        // The if-not-exists flag is set, so a theme table that is already there is kept.
        CustomThemeModelDao.createTable(db, true);
        MigrationHelper.getInstance().migrate(db, UserDictionaryModelDao.class);
    }
  }

  // Sets both flag columns to 1 for the bundled packages 1, 2 and 3
  private void upgradePackageFlags(Database db) {
    // With these ids the loop builds UPDATE SDKer_Cat SET <preset column>=1 WHERE <id column>=1 OR
    // <id column>=2 OR <id column>=3.
    long[] ids= new long[] {1L, 2L, 3L};
    StringBuilder sb = new StringBuilder();
    sb.append("UPDATE ");
    sb.append("SDKer_Cat");
    sb.append(" SET ");
    sb.append(HandPaintPackageDao.Properties.Preset.columnName)
        .append("=")
        .append(1);
    sb.append(" WHERE ");
    for (int i = 0; i < ids.length; i++) {
      if (i != 0) {
        sb.append(" OR ");
      }
      sb.append(HandPaintPackageDao.Properties.Id.columnName)
          .append("=")
          .append(ids[i]);

    }

    db.execSQL(sb.toString());

    // The same WHERE clause is built again for the enabled column, so each column is updated by
    // its own statement.
    sb = new StringBuilder();
    sb.append("UPDATE ");
    sb.append("SDKer_Cat");
    sb.append(" SET ");
    sb.append(HandPaintPackageDao.Properties.Enabled.columnName)
        .append("=")
        .append(1);
    sb.append(" WHERE ");
    for (int i = 0; i < ids.length; i++) {
      if (i != 0) {
        sb.append(" OR ");
      }
      sb.append(HandPaintPackageDao.Properties.Id.columnName)
          .append("=")
          .append(ids[i]);

    }

    db.execSQL(sb.toString());
  }

  // Rewrites the tags of the first twelve stickers of each bundled package from the string resources
  private void updateStickerTags(Database db) {
    // Entry i - 1 holds the tag array for package i, so the arrays must stay in package order.
    int[] tagArrayIds = new int[] {R.array.hand_paint_1_tags, R.array.hand_paint_2_tags,
        R.array.hand_paint_3_tags};
    for (int i = 1; i <= 3; i++) {
      // Resources come from the application's context rather than from a passed one. Each array
      // needs at least twelve entries, or tags[j - 1] throws.
      String[] tags = AppApplication.getAppContext().getResources()
          .getStringArray(tagArrayIds[i - 1]);
      for (int j = 1; j <= 12; j++) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("SDKer");
        sb.append(" SET ");
        sb.append(HandPaintDao.Properties.ImageValue.columnName)
            .append(" = ")
            .append("'")
            .append(tags[j - 1])
            .append("'");
        sb.append(" WHERE ");
        // Sticker ids follow i * 40 + j, so package 1 covers 41 to 52, package 2 covers 81 to 92,
        // and package 3 covers 121 to 132.
        sb.append(HandPaintDao.Properties.Id.columnName).append(" = ").append(i * 40 + j);
        db.execSQL(sb.toString());
      }
    }
  }
}
