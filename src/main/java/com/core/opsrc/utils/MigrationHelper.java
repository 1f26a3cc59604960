/*
 * Rebuilds greenDAO tables in place while keeping their old rows. For each DAO class, it renames
 * an existing table to NAME_TEMP, creates the table from the DAO's current schema, copies back
 * only the columns both versions share, then drops the temp copy. A table that did not exist
 * before is just created. Each class is handled fully before the next, in the order passed.
 */
package com.core.opsrc.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * greenDAO 升级时保留数据：旧表改名，按新结构建表，拷回共有的列，删除旧表
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            boolean exists;
            // Asks sqlite_master whether the table exists: any returned row means yes, and an
            // empty cursor means this is a new table.
            try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
                exists = c.moveToFirst();
            }
            if (exists) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // Calls the DAO's static createTable with ifNotExists false, which works here
                // because any old table has already been renamed away; any reflection or SQL
                // failure is rethrown as an unchecked exception.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, database, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (!exists) {
                continue;
            }
            List<String> oldColumns;
            try (Cursor c = db.rawQuery("SELECT * FROM \"" + temp + "\" LIMIT 0", null)) {
                oldColumns = Arrays.asList(c.getColumnNames());
            }
            List<String> columns = new ArrayList<>();
            // Keeps the new schema's column order and only the names also found in the old table.
            // For example, old CODE, NAME, OLD and new CODE, NAME, X copy only CODE and NAME, so X
            // is left to its column default.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            // When no column is shared, the copy is skipped, but the temp table is still dropped
            // below.
            if (!columns.isEmpty()) {
                String list = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }
}
