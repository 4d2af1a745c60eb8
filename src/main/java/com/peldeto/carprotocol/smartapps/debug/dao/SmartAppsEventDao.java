/*
 * Maps SmartAppsEvent objects to rows of the SMART_APPS_EVENT SQLite table for greenDAO.
 * Properties gives each column's position, Java type and name, and createTable builds the columns
 * in that same order. bindValues writes fields into statement slots 1 to 8, and both readEntity
 * methods read cursor columns offset+0 to offset+7. All these orderings must agree, so adding or
 * moving a column means changing every one of them together. The key is the Long id, which is null
 * before insert and set from the row id afterwards.
 */
package com.peldeto.carprotocol.smartapps.debug.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SMART_APPS_EVENT".
 */

public class SmartAppsEventDao extends AbstractDao<SmartAppsEvent, Long> {

	public static final String TABLENAME = "SMART_APPS_EVENT";

	/**
	 * Properties of entity SmartAppsEvent.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {

		/**
		 * Each ordinal equals the column's position in the table and cursor; only "_id" is flagged
		 * as the primary key.
		 */
		public final static Property	Id				= new Property(0, Long.class, "id", true, "_id");
		public final static Property	Date			= new Property(1, Date.class, "date", false, "DATE");
		public final static Property	Vin				= new Property(2, String.class, "vin", false, "VIN");
		public final static Property	ServerStatus	= new Property(3, String.class, "serverStatus", false, "SERVER_STATUS");
		public final static Property	ServiceStatus	= new Property(4, String.class, "serviceStatus", false, "SERVICE_STATUS");
		public final static Property	ConnexionStatus	= new Property(5, String.class, "connexionStatus", false, "CONNEXION_STATUS");
		public final static Property	MessageType		= new Property(6, String.class, "messageType", false, "MESSAGE_TYPE");
		public final static Property	Comment			= new Property(7, String.class, "comment", false, "COMMENT");

	};

	public SmartAppsEventDao(DaoConfig config) {
		super(config);
	}

	public SmartAppsEventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// The same prefix is put before both the table and the index, so with ifNotExists true a
		// second call does not fail on either.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"SMART_APPS_EVENT\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"DATE\" INTEGER NOT NULL ," + // 1: date
				"\"VIN\" TEXT," + // 2: vin
				"\"SERVER_STATUS\" TEXT," + // 3: serverStatus
				"\"SERVICE_STATUS\" TEXT," + // 4: serviceStatus
				"\"CONNEXION_STATUS\" TEXT," + // 5: connexionStatus
				"\"MESSAGE_TYPE\" TEXT," + // 6: messageType
				"\"COMMENT\" TEXT);"); // 7: comment

		// Ascending index on DATE, used by queries that filter or sort by date.
		db.execSQL("CREATE INDEX " + constraint + "IDX_SMART_APPS_EVENT_DATE " + "ON SMART_APPS_EVENT (\"DATE\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_APPS_EVENT\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, SmartAppsEvent entity) {
		// Statements are reused, and a null field skips its bind; clearing first makes such a slot
		// NULL instead of holding the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves slot 1 NULL, so SQLite AUTOINCREMENT picks the next row id.
			stmt.bindLong(1, id);
		}
		// The date is stored as epoch milliseconds, so new Date(1000) is stored as 1000; a null
		// date throws NullPointerException here.
		stmt.bindLong(2, entity.getDate().getTime());

		String vin = entity.getVin();
		if (vin != null) {
			stmt.bindString(3, vin);
		}

		String serverStatus = entity.getServerStatus();
		if (serverStatus != null) {
			stmt.bindString(4, serverStatus);
		}

		String serviceStatus = entity.getServiceStatus();
		if (serviceStatus != null) {
			stmt.bindString(5, serviceStatus);
		}

		String connexionStatus = entity.getConnexionStatus();
		if (connexionStatus != null) {
			stmt.bindString(6, connexionStatus);
		}

		String messageType = entity.getMessageType();
		if (messageType != null) {
			stmt.bindString(7, messageType);
		}

		String comment = entity.getComment();
		if (comment != null) {
			stmt.bindString(8, comment);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, SmartAppsEvent entity) {
		// Same binding as the DatabaseStatement version above; the two bodies must stay identical.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getDate().getTime());

		String vin = entity.getVin();
		if (vin != null) {
			stmt.bindString(3, vin);
		}

		String serverStatus = entity.getServerStatus();
		if (serverStatus != null) {
			stmt.bindString(4, serverStatus);
		}

		String serviceStatus = entity.getServiceStatus();
		if (serviceStatus != null) {
			stmt.bindString(5, serviceStatus);
		}

		String connexionStatus = entity.getConnexionStatus();
		if (connexionStatus != null) {
			stmt.bindString(6, connexionStatus);
		}

		String messageType = entity.getMessageType();
		if (messageType != null) {
			stmt.bindString(7, messageType);
		}

		String comment = entity.getComment();
		if (comment != null) {
			stmt.bindString(8, comment);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset shifts every column when this entity's columns do not start at cursor
		// position 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SmartAppsEvent readEntity(Cursor cursor, int offset) {
		// DATE is read with no null check because the column is NOT NULL; every other column maps
		// SQL NULL to Java null. With offset 3, comment is read from column 10.
		SmartAppsEvent entity = new SmartAppsEvent(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				new Date(cursor.getLong(offset + 1)), // date
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vin
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serverStatus
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serviceStatus
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // connexionStatus
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageType
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // comment
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SmartAppsEvent entity, int offset) {
		// Refreshes an existing instance in place, using the same column mapping as the
		// constructor path above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setDate(new Date(cursor.getLong(offset + 1)));
		entity.setVin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setServerStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setServiceStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setConnexionStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setMessageType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setComment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(SmartAppsEvent entity, long rowId) {
		// Copies the database-assigned row id into the object, so an insert as the first row of a
		// new table leaves getId() at 1.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SmartAppsEvent entity) {
		// A null entity yields a null key instead of an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(SmartAppsEvent entity) {
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true lets greenDAO update existing rows of this entity.
		return true;
	}

}
