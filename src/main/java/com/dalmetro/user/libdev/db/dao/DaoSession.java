/*
 * One unit of work over the database. For each DAO, it copies the master's config, gives the copy
 * its own identity scope of the requested type, builds the DAO and registers it under its entity
 * class so the generic session methods can find it.
 */
package com.dalmetro.user.libdev.db.dao;

import com.dalmetro.user.libdev.db.bean.CityDb;
import com.dalmetro.user.libdev.db.bean.SensitiveWord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final CityDbDao cityDbDao;
    private final SensitiveWordDao sensitiveWordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that identity caches are per session; a DAO class not registered in DaoMaster
        // makes get return null, and this line then throws.
        DaoConfig cityDbDaoConfig = daoConfigMap.get(CityDbDao.class).clone();
        cityDbDaoConfig.initIdentityScope(type);
        DaoConfig sensitiveWordDaoConfig = daoConfigMap.get(SensitiveWordDao.class).clone();
        sensitiveWordDaoConfig.initIdentityScope(type);

        cityDbDao = new CityDbDao(cityDbDaoConfig, this);
        sensitiveWordDao = new SensitiveWordDao(sensitiveWordDaoConfig, this);

        registerDao(CityDb.class, cityDbDao);
        registerDao(SensitiveWord.class, sensitiveWordDao);
    }

    public CityDbDao getCityDbDao() {
        return cityDbDao;
    }

    public SensitiveWordDao getSensitiveWordDao() {
        return sensitiveWordDao;
    }
}
