/*
 * Base for DAOs that keep an application context and get their SQLiteDatabase from
 * CarProtocolStrategyDatabaseManager; subclasses call openDatabase before each query and
 * closeDatabase after it.
 */
package com.peldeto.mmx.car.protocol.strategy.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.strategy.database.CarProtocolStrategyDatabaseManager;

public abstract class AbstractDAO {

    /**
     * The context is required to open DB connection
     */
    protected Context context;

    /**
     * DB instance to solve adding/removing/updating queries
     */
    protected SQLiteDatabase database;

    public AbstractDAO(Context context) {
        // Keeps the application context rather than the caller's, so a long-lived DAO does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    protected void openDatabase() {
        // Must run before any use of database, which stays null until this assignment.
        this.database = CarProtocolStrategyDatabaseManager.getInstance(this.context).openDatabase();
    }

    protected void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(this.context).closeDatabase();
    }

}
