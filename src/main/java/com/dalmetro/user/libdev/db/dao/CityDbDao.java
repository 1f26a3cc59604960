/*
 * Maps CityDb to the CITY_DB table for greenDAO. Static methods create and drop the table,
 * bindValues writes an entity into a statement, and readKey and readEntity read one back from a
 * cursor starting at a column offset. The key is the code string itself, so the database never
 * generates it.
 */
package com.dalmetro.user.libdev.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalmetro.user.libdev.db.bean.CityDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_DB".
 */
public class CityDbDao extends AbstractDao<CityDb, String> {

    public static final String TABLENAME = "CITY_DB";

    public static class Properties {
        /**
         * Property index 0 matches statement slot 1 and cursor offset+0; index 1 matches slot 2
         * and offset+1.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CityDbDao(DaoConfig config) {
        super(config);
    }

    public CityDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing; with false, it is an SQL
        // error. MigrationHelper calls this with false after renaming the old table away.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_DB\" (" +
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_DB\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityDb entity) {
        // Cleared first, so a null field is bound as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        if (entity.getCode() != null) {
            stmt.bindString(1, entity.getCode());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityDb entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public CityDb readEntity(Cursor cursor, int offset) {
        // Columns are read at offset and offset+1, so their order must follow Properties; NULL
        // columns become null fields.
        return new CityDb(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, CityDb entity, int offset) {
        entity.setCode(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(CityDb entity, long rowId) {
        // rowId is ignored, because the key is the code the caller supplied.
        return entity.getCode();
    }

    @Override
    public String getKey(CityDb entity) {
        return entity != null ? entity.getCode() : null;
    }

    @Override
    public boolean hasKey(CityDb entity) {
        // A null code means no key; inserting such an entity would fail the NOT NULL primary key.
        return entity.getCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
