/*
 * Base for classes that use the protocol SQLite database: a subclass calls openDatabase to fill
 * the database field before a query and closeDatabase afterwards. Both calls go through the
 * ProtocolDatabaseManager instance for the stored application context.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.smartapps.cea.database.ProtocolDatabaseManager;

/**
 * The AbstractDAO class is the abstract base class for all Data Access Objects.
 */
public abstract class AbstractDAO {

    protected Context context;
    protected SQLiteDatabase database;

    public AbstractDAO(Context context) {
        this.context = context.getApplicationContext();
    }

    protected void openDatabase() {
        ProtocolDatabaseManager protocolDatabaseManager = ProtocolDatabaseManager.getInstance(context);
        database = protocolDatabaseManager.openDatabase();
    }

    protected void closeDatabase() {
        ProtocolDatabaseManager.getInstance(context).closeDatabase();
    }

}
