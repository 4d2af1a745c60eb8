/*
 * Builds a greenDAO session over one database that exposes a single DAO, for SmartAppsEvent rows.
 * The constructor copies the shared config, gives the copy its own identity scope of the requested
 * type, builds the DAO on it and registers it so the session's generic entity calls reach it.
 */
package com.peldeto.carprotocol.smartapps.debug.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@link AbstractDaoSession} for accessing all DAOs.
 * <p>
 * Master of DAO (with identity scope)
 */

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig				smartAppsEventDaoConfig;
	private final SmartAppsEventDao		smartAppsEventDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps the identity scope private to this session and leaves the shared map entry
		// untouched; a map without a SmartAppsEventDao entry makes get return null and this call
		// throw.
		smartAppsEventDaoConfig = daoConfigMap.get(SmartAppsEventDao.class).clone();
		smartAppsEventDaoConfig.initIdentityScope(type);

		smartAppsEventDao = new SmartAppsEventDao(smartAppsEventDaoConfig, this);

		registerDao(SmartAppsEvent.class, smartAppsEventDao);
	}

	public void clear() {
		// Empties the entity cache, so later loads build fresh objects from the database.
		smartAppsEventDaoConfig.clearIdentityScope();
	}

	public SmartAppsEventDao getSmartAppsEventDao() {
		return smartAppsEventDao;
	}

}
