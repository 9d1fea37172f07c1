package com.renvavan.emoji.handpaint.database;

import android.content.Context;

import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.handpaint.database.generated.HandPaintDao;

import java.util.List;

/**
 * Queries and writes of the stickers through the shared session.
 */
public class HandPaintRepository {

    private static HandPaintDao getDao(Context context) {
        return DatabaseManager.getInstance(context).getDao().getHandPaintDao();
    }

    public static List<HandPaint> loadHandPaintsByCategory(Context context, long categoryId) {
        return getDao(context).queryBuilder()
                .where(HandPaintDao.Properties.CategoryId.eq(categoryId))
                .list();
    }

    public static List<HandPaint> loadHandPaintsByIds(Context context, List<Long> ids) {
        return getDao(context).queryBuilder()
                .where(HandPaintDao.Properties.Id.in(ids))
                .list();
    }

    /**
     * A sticker that is already stored (a package imported again) is replaced.
     */
    public static void insertHandPaints(Context context, List<HandPaint> handPaints) {
        getDao(context).insertOrReplaceInTx(handPaints);
    }

    public static void deleteHandPaints(Context context, List<HandPaint> handPaints) {
        getDao(context).deleteInTx(handPaints);
    }
}
