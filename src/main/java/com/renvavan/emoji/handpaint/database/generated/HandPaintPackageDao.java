package com.renvavan.emoji.handpaint.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvavan.emoji.handpaint.database.HandPaintPackage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SDKer_Cat".
 */
public class HandPaintPackageDao extends AbstractDao<HandPaintPackage, Long> {

    public static final String TABLENAME = "SDKer_Cat";

    /**
     * Properties of entity HandPaintPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property ZipPath = new Property(3, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property SortIndex = new Property(4, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property CoverPath = new Property(5, String.class, "coverPath", false, "COVER_PATH");
        public final static Property Version = new Property(6, int.class, "version", false, "VERSION");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Preset = new Property(9, boolean.class, "preset", false, "PRESET");
        public final static Property Enabled = new Property(10, boolean.class, "enabled", false, "ENABLED");
    }

    public HandPaintPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SDKer_Cat\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"ZIP_PATH\" TEXT," + // 3: zipPath
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 4: sortIndex
                "\"COVER_PATH\" TEXT," + // 5: coverPath
                "\"VERSION\" INTEGER NOT NULL ," + // 6: version
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: updateTime
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"PRESET\" INTEGER NOT NULL ," + // 9: preset
                "\"ENABLED\" INTEGER NOT NULL );"); // 10: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SDKer_Cat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HandPaintPackage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(4, zipPath);
        }
        stmt.bindLong(5, entity.getSortIndex());

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(6, coverPath);
        }
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getPreset() ? 1L : 0L);
        stmt.bindLong(11, entity.getEnabled() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HandPaintPackage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(4, zipPath);
        }
        stmt.bindLong(5, entity.getSortIndex());

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(6, coverPath);
        }
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getPreset() ? 1L : 0L);
        stmt.bindLong(11, entity.getEnabled() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HandPaintPackage readEntity(Cursor cursor, int offset) {
        HandPaintPackage entity = new HandPaintPackage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zipPath
                cursor.getInt(offset + 4), // sortIndex
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverPath
                cursor.getInt(offset + 6), // version
                cursor.getLong(offset + 7), // updateTime
                cursor.getInt(offset + 8), // type
                cursor.getShort(offset + 9) != 0, // preset
                cursor.getShort(offset + 10) != 0 // enabled
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HandPaintPackage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZipPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortIndex(cursor.getInt(offset + 4));
        entity.setCoverPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setPreset(cursor.getShort(offset + 9) != 0);
        entity.setEnabled(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(HandPaintPackage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HandPaintPackage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HandPaintPackage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
