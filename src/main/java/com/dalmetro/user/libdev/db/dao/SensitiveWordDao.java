/*
 * Maps SensitiveWord to the SENSITIVE_WORD table for greenDAO, with an AUTOINCREMENT integer key
 * in the _id column. Static methods create and drop the table. bindValues writes an entity,
 * readKey and readEntity read one from a cursor at a given offset, and updateKeyAfterInsert copies
 * the row id SQLite assigned back into the entity.
 */
package com.dalmetro.user.libdev.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalmetro.user.libdev.db.bean.SensitiveWord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SENSITIVE_WORD".
 */
public class SensitiveWordDao extends AbstractDao<SensitiveWord, Long> {

    public static final String TABLENAME = "SENSITIVE_WORD";

    public static class Properties {
        /**
         * The key column is named _id, unlike the upper-case column name used for keyWord.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
    }

    public SensitiveWordDao(DaoConfig config) {
        super(config);
    }

    public SensitiveWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; with ifNotExists false,
        // an existing table makes this statement fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SENSITIVE_WORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY_WORD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SENSITIVE_WORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SensitiveWord entity) {
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, so SQLite assigns the next id; an id that is set is
        // inserted as given.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getKeyWord() != null) {
            stmt.bindString(2, entity.getKeyWord());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SensitiveWord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SensitiveWord readEntity(Cursor cursor, int offset) {
        // Offset 0 is the id and offset 1 the word; NULL columns become null fields.
        return new SensitiveWord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, SensitiveWord entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SensitiveWord entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 sets id to 7 and
        // returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SensitiveWord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SensitiveWord entity) {
        // From the DAO's view, a null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
