/*
 * Stores and reads a car's alert records in the Alert table, turning each AlertBO into
 * ContentValues on write and each cursor row back into an AlertBO on read. Every public method
 * opens the database through AbstractDAO, runs its statements and closes it again in a finally
 * block, closing any cursor first. When given a null VIN, the three read methods fall back to the
 * VIN saved under PREF_VIN_SELECTED in default shared preferences, and they throw
 * IllegalArgumentException before opening the database if that is missing too. Reads, inserts and
 * updates log failures and return an empty list or null, while the deletes let exceptions
 * propagate.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertDAO extends AbstractDAO {

    /**
     * id is an INTEGER PRIMARY KEY, so in SQLite it is the row id that insertOrThrow returns; a
     * dateResolved of 0 marks an alert as still active.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + "Alert(id INTEGER PRIMARY KEY ,"
            + "idTrip INTEGER NOT NULL ,"
            + "vin TEXT NOT NULL, "
            + "dateActive INTEGER NOT NULL ,"
            + "dateResolved INTEGER DEFAULT 0,"
            + "alertCode TEXT NOT NULL,"
            + "text TEXT,"
            + "description TEXT );";

    private static final String TABLE_NAME = "Alert";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_ID_TRIP = "idTrip";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_DATE_ACTIVE = "dateActive";
    private static final String COLUMN_DATE_RESOLVED = "dateResolved";
    private static final String COLUMN_CODE = "alertCode";
    private static final String COLUMN_TEXT = "text";
    private static final String COLUMN_DESCRIPTION = "description";

    /**
     * The order must match the positions 0 to 7 read in cursorToAlertBO, which reads by index
     * rather than by name.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_ID, COLUMN_ID_TRIP, COLUMN_VIN, COLUMN_DATE_ACTIVE, COLUMN_DATE_RESOLVED,
            COLUMN_CODE, COLUMN_TEXT, COLUMN_DESCRIPTION};

    public AlertDAO(Context context) {
        super(context);
    }

    /**
     * id is not written, so inserts get a new id from SQLite and updates never change it;
     * getDateAlert must be non-null or this call throws.
     */
    private ContentValues alertBOToContentValues(AlertBO alertBO) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID_TRIP, alertBO.getIdTrip());
        contentValues.put(COLUMN_VIN, alertBO.getCarID());
        contentValues.put(COLUMN_DATE_ACTIVE, alertBO.getDateAlert().getTime());
        if (alertBO.getDateResolved() != null) {
            contentValues.put(COLUMN_DATE_RESOLVED, alertBO.getDateResolved().getTime());
        } else {
            // A missing resolution date is stored as 0, which the active-alert queries match.
            contentValues.put(COLUMN_DATE_RESOLVED, 0);
        }
        contentValues.put(COLUMN_CODE, alertBO.getCode());
        contentValues.put(COLUMN_TEXT, alertBO.getText());
        contentValues.put(COLUMN_DESCRIPTION, alertBO.getDescription());
        return contentValues;
    }

    private AlertBO cursorToAlertBO(Cursor cursor) {
        AlertBO alertBO = new AlertBO();
        alertBO.setId(cursor.getLong(0));
        alertBO.setIdTrip(cursor.getLong(1));
        alertBO.setCarID(cursor.getString(2));
        alertBO.setDateAlert(new Date(cursor.getLong(3)));
        // Reverses the 0 encoding: any value of 0 or less becomes a null resolution date.
        if (cursor.getLong(4) > 0) {
            alertBO.setDateResolved(new Date(cursor.getLong(4)));
        } else {
            alertBO.setDateResolved(null);
        }
        alertBO.setCode(cursor.getString(5));
        alertBO.setText(cursor.getString(6));
        alertBO.setDescription(cursor.getString(7));
        return alertBO;
    }

    protected List<AlertBO> cursorToList(Cursor cursor) {
        List<AlertBO> result = new ArrayList<AlertBO>();
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true, so the loop never runs and an empty
            // list comes back; a null cursor also gives an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AlertBO alert = cursorToAlertBO(cursor);
                result.add(alert);
                cursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Returns the stored alert as read back from the table, or null if the insert or the read-back
     * fails.
     */
    public AlertBO insertAlert(AlertBO alert) {
        openDatabase();
        AlertBO resultAlert = null;
        Cursor cursor = null;
        try {
            ContentValues contentValues = alertBOToContentValues(alert);
            // insertOrThrow throws on a constraint or SQL error instead of returning -1; the catch
            // below logs it and the method returns null.
            long insertId = database.insertOrThrow(TABLE_NAME, null, contentValues);
            if (insertId > -1) {
                // Reads the row back so that the returned AlertBO carries the id SQLite assigned
                // and the stored encoding of the dates.
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_ID + " = ?", new String[]{String.valueOf(insertId)}, null, null, null);
                // Check if an entry matching the previous query exists then retrieve it
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    resultAlert = cursorToAlertBO(cursor);
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "insertAlert", "Could not insert AlertBO = %s", alert.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return resultAlert;
    }

    /**
     * Writes every column except id from the given alert into the row with that alert's id, then
     * returns the row as read back, or null.
     */
    public AlertBO updateAlert(AlertBO alert) {
        openDatabase();
        AlertBO resultAlert = null;
        Cursor cursor = null;
        try {
            ContentValues contentValues = alertBOToContentValues(alert);
            // Matches on id only, not on VIN; since id is the primary key, at most one row
            // changes, and 0 rows (no such id) leaves the result null.
            int numberOfLines = database.update(TABLE_NAME, contentValues, COLUMN_ID +
                    " = ? ", new String[]{String.valueOf(alert.getId())});
            if (numberOfLines == 1) {
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_ID +
                                " = ?",
                        new String[]{String.valueOf(alert.getId())}, null, null, null);
                // Check if an entry matching the previous query exists then retrieve it
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    resultAlert = cursorToAlertBO(cursor);
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "insertAlert", "CAR_PROTOCOL_SMARTAPPS_CEA",
                    "Could not insert AlertBO = %s", alert.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return resultAlert;
    }

    /**
     * Returns the VIN's alerts that have no resolution date; an exception during the query is
     * logged and yields an empty list instead of a throw.
     */
    public List<AlertBO> getAllActiveAlerts(String currentVinCar) {

        // Read current VIN to get alerts
        if (currentVinCar == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            currentVinCar = sharedPreferences.getString("PREF_VIN_SELECTED", null);
            if (currentVinCar == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        this.openDatabase();
        List<AlertBO> resultAlerts = new ArrayList<AlertBO>();
        Cursor cursor = null;
        try {
            // Active means dateResolved is 0; rows with the highest idTrip come first.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN +
                            " = ? AND " + COLUMN_DATE_RESOLVED + " = 0",
                    new String[]{currentVinCar}, null, null, COLUMN_ID_TRIP + " DESC");
            resultAlerts = cursorToList(cursor);

        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getAllActiveAlert",
                    "Could not retrieve active alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return resultAlerts;
    }

    /**
     * Uses the same VIN fallback and active filter as getAllActiveAlerts, restricted to a range of
     * trip ids.
     */
    public List<AlertBO> getAllActiveAlertsForLastTrips(String currentVinCar, long idLastTrip, int numberOfTripsToRetrieve) {

        // Read current VIN to get alerts
        if (currentVinCar == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            currentVinCar = sharedPreferences.getString("PREF_VIN_SELECTED", null);
            if (currentVinCar == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        this.openDatabase();
        List<AlertBO> resultAlerts = new ArrayList<AlertBO>();
        Cursor cursor = null;
        try {
            // The window of trip ids ends at idLastTrip and is clamped at 0. Example: idLastTrip
            // 10 with 3 trips gives 7 to 10, and because BETWEEN is inclusive, four trip ids
            // match; idLastTrip 2 with 5 trips gives 0 to 2.
            long minIdTrip = Math.max(0, idLastTrip - numberOfTripsToRetrieve);
            // There is no ORDER BY, so this query does not define the row order.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN +
                            " = ? AND " + COLUMN_DATE_RESOLVED + " = 0  AND " + COLUMN_ID_TRIP + " BETWEEN "
                            + " ?" + " AND" + " ?",
                    new String[]{currentVinCar, String.valueOf(minIdTrip), String.valueOf(idLastTrip)}, null, null, null);
            resultAlerts = cursorToList(cursor);

        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getAllActiveAlertsForLastTrips",
                    "Could not retrieve active alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return resultAlerts;
    }

    /**
     * Sorts by dateActive descending, so the latest activation comes first; unlike the two
     * active-alert reads, it includes resolved rows.
     */
    public List<AlertBO> getAllAlerts(String currentVinCar) {

        // Read current VIN to get alerts
        if (currentVinCar == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            currentVinCar = sharedPreferences.getString("PREF_VIN_SELECTED", null);
            if (currentVinCar == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        this.openDatabase();
        List<AlertBO> resultAlerts = new ArrayList<AlertBO>();
        Cursor cursor = null;
        try {
            // Get all alerts of the VIN, resolved or not
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN +
                            " = ? ",
                    new String[]{currentVinCar}, null, null, COLUMN_DATE_ACTIVE + " DESC ");
            resultAlerts = cursorToList(cursor);

        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getAllAlerts",
                    "Could not retrieve all alerts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return resultAlerts;
    }

    /**
     * There is no null-VIN fallback here; the database is closed even if delete throws.
     */
    public int deleteAllAlerts(String currentVinCar) {

        this.openDatabase();
        // There is no catch here, so an exception from delete reaches the caller; the result is
        // the number of rows removed, 0 if the VIN has none.
        int affectedRows;
        try {
            // Delete all alerts for the current VIN
            affectedRows = database.delete(TABLE_NAME,
                    COLUMN_VIN + " = ? ", new String[]{currentVinCar});
        } finally {
            this.closeDatabase();
        }

        return affectedRows;
    }

    /**
     * Deletes only when both the VIN and the id match, so an id that belongs to another VIN
     * removes nothing and returns 0; at most one row goes, since id is the primary key.
     */
    public int deleteAlertById(String currentVinCar, long alertId) {

        this.openDatabase();
        int affectedRows;
        try {
            // Delete a alert with the given id
            affectedRows = database.delete(TABLE_NAME,
                    COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ", new String[]{currentVinCar, String.valueOf(alertId)});
        } finally {
            this.closeDatabase();
        }

        return affectedRows;
    }

}
