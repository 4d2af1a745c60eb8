package com.peldeto.carprotocol.strategy.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager;

/**
 * Common class for all DAOs. Provides common fields and methods.
 *
 */
public abstract class AbstractDAO {

    //*************************************************************************
    // Attributs
    //*************************************************************************
    protected Context context;
    /**
     * This is set by openDatabase; subclasses must call openDatabase before using it.
     */
    protected SQLiteDatabase database;

    //*************************************************************************
    // Constructors
    //*************************************************************************
    public AbstractDAO(Context context){
        // The application context is kept so that a DAO does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    //-------------------------------------------------------------------------
    // DAO METHODS
    //-------------------------------------------------------------------------

    /**
     * Open the database allows to read or write on it
     */
    protected void openDatabase() {
        // Every openDatabase must be paired with a closeDatabase through the shared manager.
        database = CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
    }

    /**
     * Close the database
     */
    protected void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
    }
}
