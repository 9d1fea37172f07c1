package com.renvavan.emoji.handpaint.database.generated;

import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig handPaintDaoConfig;
    private final DaoConfig handPaintPackageDaoConfig;
    private final DaoConfig customThemeModelDaoConfig;

    private final HandPaintDao handPaintDao;
    private final HandPaintPackageDao handPaintPackageDao;
    private final CustomThemeModelDao customThemeModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        handPaintDaoConfig = daoConfigMap.get(HandPaintDao.class).clone();
        handPaintDaoConfig.initIdentityScope(type);

        handPaintPackageDaoConfig = daoConfigMap.get(HandPaintPackageDao.class).clone();
        handPaintPackageDaoConfig.initIdentityScope(type);

        customThemeModelDaoConfig = daoConfigMap.get(CustomThemeModelDao.class).clone();
        customThemeModelDaoConfig.initIdentityScope(type);

        handPaintDao = new HandPaintDao(handPaintDaoConfig, this);
        handPaintPackageDao = new HandPaintPackageDao(handPaintPackageDaoConfig, this);
        customThemeModelDao = new CustomThemeModelDao(customThemeModelDaoConfig, this);

        registerDao(HandPaint.class, handPaintDao);
        registerDao(HandPaintPackage.class, handPaintPackageDao);
        registerDao(ThemeConfig.class, customThemeModelDao);
    }

    public HandPaintDao getHandPaintDao() {
        return handPaintDao;
    }

    public HandPaintPackageDao getHandPaintPackageDao() {
        return handPaintPackageDao;
    }

    public CustomThemeModelDao getThemeDao() {
        return customThemeModelDao;
    }

}
