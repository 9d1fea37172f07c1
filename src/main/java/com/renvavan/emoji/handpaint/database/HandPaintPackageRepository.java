package com.renvavan.emoji.handpaint.database;

import android.content.Context;

import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.handpaint.database.generated.HandPaintPackageDao;

import java.util.List;

/**
 * Queries and writes of the hand-paint packages through the shared session.
 */
public class HandPaintPackageRepository {

    private static HandPaintPackageDao getDao(Context context) {
        return DatabaseManager.getInstance(context).getDao().getHandPaintPackageDao();
    }

    public static List<HandPaintPackage> loadAllPackages(Context context) {
        return getDao(context).loadAll();
    }

    /**
     * Newest import first.
     */
    public static List<HandPaintPackage> loadPackagesByUpdateTime(Context context) {
        return getDao(context).queryBuilder()
                .orderDesc(HandPaintPackageDao.Properties.UpdateTime)
                .list();
    }

    /**
     * The enabled packages, the ones the keyboard shows.
     */
    public static List<HandPaintPackage> loadVisiblePackages(Context context) {
        return getDao(context).queryBuilder()
                .where(HandPaintPackageDao.Properties.Enabled.eq(true))
                .list();
    }

    /**
     * Returns null when no package has this id.
     */
    public static HandPaintPackage findPackageById(Context context, long id) {
        return getDao(context).load(id);
    }

    public static void savePackage(Context context, HandPaintPackage handPaintPackage) {
        getDao(context).insertOrReplace(handPaintPackage);
    }

    public static void deletePackage(Context context, long id) {
        getDao(context).deleteByKey(id);
    }
}
