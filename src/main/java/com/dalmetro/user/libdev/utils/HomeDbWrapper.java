/*
 * Holds process-wide greenDAO objects for the city-master.db database: init builds the open
 * helper, opens a writable database and creates one DaoSession, which getmDaoSession then hands
 * out. init must run first or getmDaoSession returns null, and AppOpenHelper migrates the city and
 * sensitive-word tables when the schema version rises.
 */
package com.dalmetro.user.libdev.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalmetro.user.libdev.db.dao.CityDbDao;
import com.dalmetro.user.libdev.db.dao.DaoMaster;
import com.dalmetro.user.libdev.db.dao.DaoSession;
import com.dalmetro.user.libdev.db.dao.SensitiveWordDao;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.utils.MigrationHelper;

public class HomeDbWrapper {
  static AppOpenHelper mAppOpenHelper;
  private static DaoMaster mDaoMaster;
  private static DaoSession mDaoSession;

  /**
   * Only the first call builds anything and returns the helper; later calls return null. If
   * opening the database throws, a toast is shown and the session stays null, and because the
   * helper may already be assigned, later calls do not retry.
   */
  public static AppOpenHelper init(Context app) {
    if (mAppOpenHelper == null) {
      try {
        mAppOpenHelper = new AppOpenHelper(app, DB_NAME, null);
        mDaoMaster = new DaoMaster(mAppOpenHelper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
      } catch (Exception e) {
        ToastUtils.showCenterToast("db init fail");
      }
      return mAppOpenHelper;
    }
    return null;
  }

  public static DaoSession getmDaoSession() {
    return mDaoSession;
  }

  public static final String DB_NAME = "city-master.db";

  /**
   * 升级时通过 MigrationHelper 迁移数据表
   */
  public static class AppOpenHelper extends DaoMaster.OpenHelper {
    public AppOpenHelper(Context context, String name) {
      super(context, name);
    }

    public AppOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
      super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      super.onUpgrade(db, oldVersion, newVersion);
      LogUtils.e("qqz upgrade db(city-master.db) from " + oldVersion + " to " + newVersion);
      MigrationHelper.migrate(db, CityDbDao.class, SensitiveWordDao.class);
    }
  }
}
