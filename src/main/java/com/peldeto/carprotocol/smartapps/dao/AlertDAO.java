package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The data access object to manage Alert table. <br/>
 * <br/>
 * Table schema : <br/>
 * create table Alert( <br/>
 * id INTEGER PRIMARY KEY ,<br/>
 * idTrip INTEGER NOT NULL ,<br/>
 * vin TEXT NOT NULL,<br/>
 * dateActive INTEGER NOT NULL ,<br/>
 * dateResolved INTEGER DEFAULT 0,<br/>
 * alertCode TEXT NOT NULL,<br/>
 * text TEXT,<br/>
 * description TEXT );<br/>
 * 
 */
public class AlertDAO extends AbstractDAO {

    /** Message VIN NULL. */
    public static final String MSG_ERROR_VIN_NULL = "VIN parameter cannot be null !";

    /** The table name. */
    public static final String TABLE_NAME = "Alert";

    /** Table create statement. */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME + "("
                    + // NOSONAR
                    "id INTEGER PRIMARY KEY ,"
                    + // NOSONAR
                    "idTrip INTEGER NOT NULL ,"
                    + // NOSONAR
                    "vin TEXT NOT NULL,"
                    + // NOSONAR
                    "dateActive INTEGER NOT NULL ,"
                    + // NOSONAR
                    "dateResolved INTEGER DEFAULT 0,"
                    + // NOSONAR
                    "alertCode TEXT NOT NULL,"
                    + // NOSONAR
                    "text TEXT,"
                    + // NOSONAR
                    "description TEXT"
                    + // NOSONAR
                    " );";

    // Table Columns

    /** Table column for field. */
    public static final String COLUMN_ID = "id";

    /** Table column for field. */
    public static final String COLUMN_ID_TRIP = "idTrip";

    /** Table column for field. */
    public static final String COLUMN_VIN = "vin";

    /** Table column for field. */
    public static final String COLUMN_DATE_ACTIVE = "dateActive";

    /** Table column for field. */
    public static final String COLUMN_DATE_RESOLVED = "dateResolved";

    /** Table column for field. */
    public static final String COLUMN_CODE = "alertCode";

    /** Table column for field. */
    public static final String COLUMN_TEXT = "text";

    /** Table column for field. */
    public static final String COLUMN_DESCRIPTION = "description";

    /** all columns for select statements. */
    private static final String[] ALL_COLUMNS =
            { COLUMN_ID, COLUMN_ID_TRIP, COLUMN_VIN, COLUMN_DATE_ACTIVE, COLUMN_DATE_RESOLVED, COLUMN_CODE, COLUMN_TEXT, COLUMN_DESCRIPTION };

    /**
     * Constructor.
     * 
     * @param context the application context
     */
    public AlertDAO(final Context context) {
        super(context);
    }

    /**
     * Converts the BO to its related values (table schema).
     * 
     * @param alertBO the bo
     * @return the related alert bo values
     */
    private ContentValues alertBOToContentValues(final AlertBO alertBO) {
        final ContentValues values = new ContentValues();

        // getDateAlert must not be null, because its time is read without a check and dateActive
        // is NOT NULL.
        values.put(COLUMN_ID_TRIP, alertBO.getIdTrip());
        values.put(COLUMN_VIN, alertBO.getVin());
        values.put(COLUMN_DATE_ACTIVE, alertBO.getDateAlert().getTime());
        if (alertBO.getDateResolved() != null) {
            values.put(COLUMN_DATE_RESOLVED, alertBO.getDateResolved().getTime());
        } else {
            // 0 is the marker for an unresolved alert; active alert queries select on dateResolved
            // = 0, and reading maps 0 back to null.
            values.put(COLUMN_DATE_RESOLVED, 0);
        }
        values.put(COLUMN_CODE, alertBO.getCode());
        values.put(COLUMN_TEXT, alertBO.getText());
        values.put(COLUMN_DESCRIPTION, alertBO.getDescription());

        return values;
    }

    /**
     * Converts the cursor to an AlertBO.
     * 
     * @param cursor The cursor
     * @return the related alert bo
     */
    private AlertBO cursorToAlertBO(final Cursor cursor) {
        final AlertBO alert = new AlertBO();

        // Column indexes follow the order of ALL_COLUMNS; reordering that array silently shifts
        // every field read here.
        alert.setId(cursor.getLong(0));
        alert.setIdTrip(cursor.getLong(1));
        alert.setVin(cursor.getString(2));
        alert.setDateAlert(new Date(cursor.getLong(3)));
        // Only positive times count as resolved, so a resolution date at or before the epoch would
        // read back as unresolved.
        if (cursor.getLong(4) > 0) {
            alert.setDateResolved(new Date(cursor.getLong(4)));
        } else {
            alert.setDateResolved(null);
        }
        alert.setCode(cursor.getString(5));
        alert.setText(cursor.getString(6));
        alert.setDescription(cursor.getString(7));

        return alert;
    }

    /**
     * Converts the cursor list to table rows objects.
     * 
     * @param cursor the cursor on list
     * @return the elements as list
     */
    protected List<AlertBO> cursorToList(final Cursor cursor) {
        final List<AlertBO> dataList = new ArrayList<AlertBO>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop does not
            // run and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final AlertBO data = cursorToAlertBO(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    /**
     * Insert the AlertBO object in db & return the inserted AlertBo object.
     * 
     * @param alertBO The alertBO object to be inserted
     * @return The inserted alertBO object
     */
    public AlertBO insertAlert(final AlertBO alertBO) {

        AlertBO alertBOreturned = null;
        // Open database
        this.openDatabase();

        Cursor cursor = null;
        try {
            final ContentValues values = alertBOToContentValues(alertBO);

            // insertOrThrow raises on constraint failures such as a null VIN or code, which is
            // caught below and turns into a null result.
            final long insertId = this.database.insertOrThrow(TABLE_NAME, null, values);
            if (insertId > -1) { // Retrieve inserted AlertBO object
                // The row is read back so the caller gets the generated id, which the passed
                // object does not carry.
                cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_ID + " = ?", new String[] { String.valueOf(insertId) }, null,
                        null,
                        null);
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    alertBOreturned = cursorToAlertBO(cursor);
                }
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "insertAlert", "Could not insert AlertBO = %s", alertBO.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return alertBOreturned;
    }

    /**
     * Update the AlertBO object in db & return the updated AlertBo object.
     * 
     * @param alertBO The alertBO object to be updated
     * @return The updated alertBO object
     */
    public AlertBO updateAlert(final AlertBO alertBO) {

        AlertBO alertBOreturned = null;

        Cursor cursor = null;
        // Open database
        this.openDatabase();
        try {

            final ContentValues values = alertBOToContentValues(alertBO);
            // Matches on the id alone, so the object must have been read from or inserted into the
            // table first; if no row matches, null is returned.
            final int nbUpdated = this.database.update(TABLE_NAME, values, COLUMN_ID + " = ? ", new String[] { String.valueOf(alertBO.getId()) });
            if (nbUpdated == 1) { // retrieve updated item
                cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_ID + " = ?", new String[] { String.valueOf(alertBO.getId()) }, null,
                        null, null);
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    alertBOreturned = cursorToAlertBO(cursor);
                }
            }

        } catch (Exception e) {
            // Failures here are logged under the insertAlert name and message.
            LibLogger.getOnServer().e(getClass(), "insertAlert", "Could not insert AlertBO = %s", alertBO.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return alertBOreturned;
    }

    /**
     * Getting All active alerts based on a specified VIN.
     * 
     * @param vin The vin
     * @return List of user active alerts
     */
    public List<AlertBO> getAllActiveAlerts(final String vin) {
        if (vin == null) {
            throw new IllegalArgumentException(MSG_ERROR_VIN_NULL);
        }
        // Open database
        this.openDatabase();
        List<AlertBO> alertBOList = new ArrayList<AlertBO>();
        Cursor cursor = null;
        try {

            // Sort list according to Descending order
            final String orderBy = COLUMN_ID_TRIP + " DESC";

            // Active means not yet resolved, i.e. dateResolved still holds the 0 marker.
            final String sqlWhereClause = COLUMN_VIN + " = ? AND " + COLUMN_DATE_RESOLVED + " = 0";
            cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, sqlWhereClause, new String[] { vin }, null, null, orderBy);
            alertBOList = cursorToList(cursor);
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getAllActiveAlert", "Could not retrieve active alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return alertBOList;
    }

    /**
     * Getting All active alerts for the last N Trips based on a specified VIN.
     * 
     * @param vin The vin
     * @param lastTripNumber the starting trip number
     * @param limit the number of trips
     * @return List of user active alerts
     */
    public List<AlertBO> getAllActiveAlertsForLastTrips(final String vin, final long lastTripNumber, final int limit) {
        if (vin == null) {
            throw new IllegalArgumentException(MSG_ERROR_VIN_NULL);
        }
        // Open database
        this.openDatabase();
        List<AlertBO> alertBOList = new ArrayList<AlertBO>();
        Cursor cursor = null;
        // Example: lastTripNumber 10 and limit 3 give trips 7 to 10, both ends included by
        // BETWEEN, so limit + 1 trips are covered; the floor is clamped at 0.
        final long oldestTripID = Math.max(0, lastTripNumber - limit);
        try {
            final String sqlWhereClause =
                    COLUMN_VIN + " = ? AND " + COLUMN_DATE_RESOLVED + " = 0 "
                            + // NOSONAR
                            " AND " + COLUMN_ID_TRIP + " BETWEEN  ? AND ?";
            // No order is given, so the rows come back in whatever order SQLite yields.
            cursor =
                    this.database.query(TABLE_NAME,
                            ALL_COLUMNS,
                            sqlWhereClause,
                            new String[] { vin, String.valueOf(oldestTripID), String.valueOf(lastTripNumber) },
                            null,
                            null,
                            null);
            alertBOList = cursorToList(cursor);
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getAllActiveAlertsForLastTrips", "Could not retrieve active alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return alertBOList;
    }

    /**
     * Getting All alerts based on a specified VIN.
     * 
     * @param vin The vin
     * @return List of all user alerts
     */
    public List<AlertBO> getAllAlerts(final String vin) {
        if (vin == null) {
            throw new IllegalArgumentException(MSG_ERROR_VIN_NULL);
        }
        // Open database
        this.openDatabase();
        List<AlertBO> alertBOList = new ArrayList<AlertBO>();
        Cursor cursor = null;
        try {

            // Sort list according to Descending order (date_active field)
            final String orderBy = COLUMN_DATE_ACTIVE + " DESC ";
            final String sqlWhereClause = COLUMN_VIN + " = ? ";
            cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, sqlWhereClause, new String[] { vin }, null, null, orderBy);
            alertBOList = cursorToList(cursor);
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getAllAlerts", "Could not retrieve all alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return alertBOList;
    }

    /**
     * Delete ALL alerts according to a specified vin.
     * 
     * @param vin the vin.
     * @return The number of deleted rows.
     */
    public int deleteAllAlerts(final String vin) {
        // Open database
        this.openDatabase();

        // Delete ALL alerts according to a specified VIN
        final int nbDeleted = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] { vin });

        // close tables
        this.closeDatabase();
        // Unlike the other methods, a database error here propagates and skips closeDatabase,
        // leaving the open count unbalanced.
        return nbDeleted;
    }

    /**
     * Delete an alert according to a specified vin and an id.
     * 
     * @param vin the vin.
     * @param alertId the id.
     * @return The number of deleted rows.
     */
    public int deleteAlertById(final String vin, final long alertId) {
        // Ouverture BDD
        this.openDatabase();

        // Requiring the VIN as well as the id means an id belonging to another vehicle deletes
        // nothing and returns 0.
        final int nbDeleted =
                this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ", new String[] { vin, String.valueOf(alertId) });
        // Fermeture BDD
        this.closeDatabase();
        // As with deleteAllAlerts, an exception from delete bypasses closeDatabase.
        return nbDeleted;
    }
}
