/*
 * SQLite store that maps a cache key to the last response body text and its write time. One lazily
 * created instance opens the database with OKGO's Application, so OKGO.init must run before first
 * use. Request writes after a successful conversion and reads when its cache mode asks for it.
 */
package com.core.opsrc.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.cache.CacheEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求缓存，正文文本存于 okgo.db 的 cache 表
 */
public class CacheManager extends SQLiteOpenHelper {
    private static CacheManager sInstance;

    private CacheManager() {
        super(OKGO.getContext(), "okgo.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls from OkHttp threads and the caller cannot create
     * two helpers.
     */
    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making key the primary key is what lets replace overwrite an existing row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, body TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<CacheEntity<?>> getAll() {
        List<CacheEntity<?>> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT key, body FROM cache", null)) {
            while (c.moveToNext()) {
                list.add(new CacheEntity<>(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    public CacheEntity<String> get(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT body FROM cache WHERE key = ?", new String[]{key})) {
            return c.moveToFirst() ? new CacheEntity<>(key, c.getString(0)) : null;
        }
    }

    public void replace(String key, String body) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("body", body);
        values.put("time", System.currentTimeMillis());
        // On a key conflict, replace deletes the old row and inserts the new one, which also
        // refreshes time.
        getWritableDatabase().replace("cache", null, values);
    }

    public boolean remove(String key) {
        // Returns true only if a row with that key existed.
        return getWritableDatabase().delete("cache", "key = ?", new String[]{key}) > 0;
    }
}
