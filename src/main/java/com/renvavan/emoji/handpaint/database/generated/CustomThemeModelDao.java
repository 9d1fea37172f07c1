package com.renvavan.emoji.handpaint.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvavan.emoji.ui.custom.diytheme.IntArrayConverter;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_THEME_MODEL", the themes of the DIY editor.
 */
public class CustomThemeModelDao extends AbstractDao<ThemeConfig, Long> {

    public static final String TABLENAME = "CUSTOM_THEME_MODEL";

    /**
     * Properties of entity ThemeConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ThemeId = new Property(0, Long.class, "themeId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ThumbnailPath = new Property(3, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property IconPath = new Property(4, String.class, "iconPath", false, "ICON_PATH");
        public final static Property Colors = new Property(5, String.class, "colors", false, "COLORS");
        public final static Property Opacity = new Property(6, int.class, "opacity", false, "OPACITY");
        public final static Property Enabled = new Property(7, boolean.class, "enabled", false, "ENABLED");
        public final static Property CornerRadius = new Property(8, int.class, "cornerRadius", false, "CORNER_RADIUS");
        public final static Property BackgroundColor = new Property(9, int.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property Gravity = new Property(10, int.class, "gravity", false, "GRAVITY");
        public final static Property WallpaperPath = new Property(11, String.class, "wallpaperPath", false, "WALLPAPER_PATH");
        public final static Property TextColor = new Property(12, int.class, "textColor", false, "TEXT_COLOR");
    }

    private final IntArrayConverter colorsConverter = new IntArrayConverter();

    public CustomThemeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_THEME_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: themeId
                "\"NAME\" TEXT," + // 1: name
                "\"TITLE\" TEXT," + // 2: title
                "\"THUMBNAIL_PATH\" TEXT," + // 3: thumbnailPath
                "\"ICON_PATH\" TEXT," + // 4: iconPath
                "\"COLORS\" TEXT," + // 5: colors
                "\"OPACITY\" INTEGER NOT NULL ," + // 6: opacity
                "\"ENABLED\" INTEGER NOT NULL ," + // 7: enabled
                "\"CORNER_RADIUS\" INTEGER NOT NULL ," + // 8: cornerRadius
                "\"BACKGROUND_COLOR\" INTEGER NOT NULL ," + // 9: backgroundColor
                "\"GRAVITY\" INTEGER NOT NULL ," + // 10: gravity
                "\"WALLPAPER_PATH\" TEXT," + // 11: wallpaperPath
                "\"TEXT_COLOR\" INTEGER NOT NULL );"); // 12: textColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_THEME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeConfig entity) {
        stmt.clearBindings();

        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(1, themeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(4, thumbnailPath);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(5, iconPath);
        }

        int[] colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(6, colorsConverter.convertToDatabaseValue(colors));
        }
        stmt.bindLong(7, entity.getOpacity());
        stmt.bindLong(8, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(9, entity.getCornerRadius());
        stmt.bindLong(10, entity.getBackgroundColor());
        stmt.bindLong(11, entity.getGravity());

        String wallpaperPath = entity.getWallpaperPath();
        if (wallpaperPath != null) {
            stmt.bindString(12, wallpaperPath);
        }
        stmt.bindLong(13, entity.getTextColor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeConfig entity) {
        stmt.clearBindings();

        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(1, themeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(4, thumbnailPath);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(5, iconPath);
        }

        int[] colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(6, colorsConverter.convertToDatabaseValue(colors));
        }
        stmt.bindLong(7, entity.getOpacity());
        stmt.bindLong(8, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(9, entity.getCornerRadius());
        stmt.bindLong(10, entity.getBackgroundColor());
        stmt.bindLong(11, entity.getGravity());

        String wallpaperPath = entity.getWallpaperPath();
        if (wallpaperPath != null) {
            stmt.bindString(12, wallpaperPath);
        }
        stmt.bindLong(13, entity.getTextColor());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeConfig readEntity(Cursor cursor, int offset) {
        ThemeConfig entity = new ThemeConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // themeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconPath
                cursor.isNull(offset + 5) ? null : colorsConverter.convertToEntityProperty(cursor.getString(offset + 5)), // colors
                cursor.getInt(offset + 6), // opacity
                cursor.getShort(offset + 7) != 0, // enabled
                cursor.getInt(offset + 8), // cornerRadius
                cursor.getInt(offset + 9), // backgroundColor
                cursor.getInt(offset + 10), // gravity
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // wallpaperPath
                cursor.getInt(offset + 12) // textColor
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeConfig entity, int offset) {
        entity.setThemeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColors(cursor.isNull(offset + 5) ? null : colorsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setOpacity(cursor.getInt(offset + 6));
        entity.setEnabled(cursor.getShort(offset + 7) != 0);
        entity.setCornerRadius(cursor.getInt(offset + 8));
        entity.setBackgroundColor(cursor.getInt(offset + 9));
        entity.setGravity(cursor.getInt(offset + 10));
        entity.setWallpaperPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTextColor(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeConfig entity, long rowId) {
        entity.setThemeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeConfig entity) {
        if (entity != null) {
            return entity.getThemeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeConfig entity) {
        return entity.getThemeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
