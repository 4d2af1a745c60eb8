/*
 * Records debug events about the car-connection service into a local SQLite table through
 * generated DAO classes. One shared instance is made by getInstance(Context); the static helpers
 * use it and silently do nothing until it exists. Inserts also need the enabled flag, read from a
 * boolean resource at construction and changeable later, while reads and deletes ignore that flag.
 */
package com.peldeto.carprotocol.smartapps.debug;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.peldeto.carprotocol.smartapps.R;
import com.peldeto.carprotocol.smartapps.debug.dao.DaoMaster;
import com.peldeto.carprotocol.smartapps.debug.dao.DaoSession;
import com.peldeto.carprotocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.carprotocol.smartapps.debug.dao.SmartAppsEventDao;

import java.util.Date;
import java.util.List;

public class SmartAppsLogger {

    private static SmartAppsLogger instance;
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SmartAppsEventDao eventDao;
    private SQLiteDatabase db;
    private boolean enabled;

    /**
     * Opens a writable database immediately, so constructing the logger does disk I/O on the
     * calling thread.
     */
    public SmartAppsLogger(Context context) {
        helper = new DaoMaster.DevOpenHelper(context, "smartapps-debug-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        enabled = context.getResources().getBoolean(R.bool.smartapps_logger);
        eventDao = daoSession.getSmartAppsEventDao();
    }

    /**
     * Returns null until getInstance(Context) has been called; it never creates the logger.
     */
    public synchronized static SmartAppsLogger getInstance() {
        return instance;
    }

    public synchronized static SmartAppsLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SmartAppsLogger(context);
        }
        return instance;
    }

    public static SmartAppsEvent getEvent(Long id) {
        // Returns null when no logger has been created yet.
        return getInstance() == null ? null : getInstance().eventDao.load(id);
    }



    /**
     * Skipped with no error when the logger is missing or disabled, so callers need not check
     * either.
     */
    public static void insertEvent(@NonNull Date date, String serviceStatus, String serverStatus, String connexionStatus, String messageType, String vin, String comment) {
        if (getInstance() != null && getInstance().isEnabled()) {
            getInstance().insert(date,serviceStatus, serverStatus, connexionStatus, messageType, vin, comment);
        }
    }

    /**
     * Deletes all stored events regardless of the enabled flag.
     */
    public static void razDatabase() {
        if (getInstance() != null) {
            getInstance().eventDao.deleteAll();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The singleton field keeps this instance after closing, so getInstance still returns it.
     */
    public void close(){
        db.close();
    }

    /**
     * Returns every stored event, oldest first by the date column, as a raw List.
     */
    public List list() {
        return eventDao.queryBuilder().orderAsc(SmartAppsEventDao.Properties.Date).list();
    }

    private void insert(@NonNull Date date, String serviceStatus, String serverStatus, String connexionStatus, String messageType, String vin, String comment) {
        SmartAppsEvent smartAppsEvent = new SmartAppsEvent();
        smartAppsEvent.setDate(date);
        smartAppsEvent.setServiceStatus(serviceStatus);
        smartAppsEvent.setServerStatus(serverStatus);
        smartAppsEvent.setConnexionStatus(connexionStatus);
        smartAppsEvent.setMessageType(messageType);
        smartAppsEvent.setVin(vin);
        smartAppsEvent.setComment(comment);
        eventDao.insert(smartAppsEvent);
    }

}
