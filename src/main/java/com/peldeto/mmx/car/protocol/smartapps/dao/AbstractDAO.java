/*
 * Base for the DAO classes: keeps the application context and the SQLiteDatabase handed out by
 * ProtocolDatabaseManager. Subclasses call openDatabase before each statement and closeDatabase
 * afterwards.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.smartapps.database.ProtocolDatabaseManager;

public abstract class AbstractDAO {

    protected Context context;
    protected SQLiteDatabase database;

    public AbstractDAO(Context context) {
        // Keeping the application context rather than the caller's context means the DAO does not
        // hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    protected void openDatabase() {
        database = ProtocolDatabaseManager.getInstance(context).openDatabase();
    }

    protected void closeDatabase() {
        ProtocolDatabaseManager.getInstance(context).closeDatabase();
    }

}
