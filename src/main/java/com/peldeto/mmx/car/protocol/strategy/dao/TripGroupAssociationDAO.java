package com.peldeto.mmx.car.protocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.bo.TripAssociationBO;
import com.peldeto.mmx.car.protocol.strategy.util.Constant;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Table has no primary key or unique constraint, so the insert conflict modes never fire and
 * duplicate rows are kept.
 */
public class TripGroupAssociationDAO extends AbstractDAO {

    /**
     * Name of trip group association table
     */
    public static final String TABLE_NAME = "TripGroupAssociation";

    /**
     * Unique Vehicle Identification Number
     */
    private static final String COLUMN_VIN = "vin";

    /**
     * Trip group identifier
     */
    private static final String COLUMN_GROUP_ID = "groupId";

    /**
     * Trip identifier
     */
    private static final String COLUMN_TRIP_NUMBER = "tripNumber";

    /**
     * Source of the trip
     */
    private static final String COLUMN_TRIP_SOURCE = "tripSource";

    /**
     * creation request
     */
    private static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_GROUP_ID
            + " INTEGER"
            + "," + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_TRIP_NUMBER + " INTEGER,"
            + COLUMN_TRIP_SOURCE + " TEXT NOT NULL" + ");";

    /**
     * instanciate DAO
     * 
     * @param context
     *            context of application
     */
    public TripGroupAssociationDAO(Context context) {
        // AbstractDAO keeps the application context.
        super(context);
    }

    /**
     * create table with SQL specific query
     * 
     * @param engineDB
     */
    public static void createTable(SQLiteDatabase engineDB) {
        engineDB.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Change the cursor results to a list of trip & group associations.
     *
     * @param cursor
     *            to retrieve table data
     * @return Trip associated to vin vehicle
     */
    private List<TripAssociationBO> cursorToList(Cursor cursor) {
        List<TripAssociationBO> trips = new ArrayList<>();

        if (cursor != null) {

            // On an empty cursor isAfterLast is already true, so the loop does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TripAssociationBO trip = cursorToData(cursor);
                trips.add(trip);
                cursor.moveToNext();
            }
        }

        return trips;
    }

    /**
     * Change the cursor results to TripAssociation
     *
     * @param cursor
     *            to retrieve table data
     * @return TripAssociation initialized from table data
     */
    private TripAssociationBO cursorToData(Cursor cursor) {
        TripAssociationBO data = new TripAssociationBO();
        // Columns are looked up by name, so the query must select all four, as ALL_COLUMNS does.
        data.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        data.setTripId(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        data.setGroupId(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
        data.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_SOURCE)));

        return data;
    }

    private ContentValues toContentValues(String vin, long groupId, long tripNumber, String tripSource) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        values.put(COLUMN_GROUP_ID, groupId);
        values.put(COLUMN_TRIP_NUMBER, tripNumber);
        values.put(COLUMN_TRIP_SOURCE, tripSource);
        return values;
    }

    /**
     * Insert/Update a set of trip id for a given groupId and vin.
     *
     * @param vin
     *            of vehicle
     * @param groupId
     *            of group
     * @param tripNumber
     *            of the trip
     * @return row id newly inserted
     */
    public long insert(String vin, long groupId, long tripNumber, String tripSource) {

        ContentValues values = toContentValues(vin, groupId, tripNumber, tripSource);

        openDatabase();

        try {
            // Returns -1 on failure; closeDatabase runs even if the insert throws.
            return this.database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Insert/Update a set of trip id for a group ID.
     *
     * @param vin
     *            of vehicle
     * @param groupId
     *            of group
     * @param trips
     *            list of trips in the group
     * @return number of insert requests made
     */
    public int bulkInsert(String vin, long groupId, List<TripBO> trips) {

        int result = 0;
        try {
            // If openDatabase throws, finally calls endTransaction on a database with no open
            // transaction.
            openDatabase();

            // Start the transaction.
            this.database.beginTransaction();
            // A null trips list throws here; the catch logs and the transaction is rolled back.
            for (TripBO trip : trips) {
                ContentValues values = toContentValues(vin, groupId, trip.getIdTrip(), trip.getSource());
                long inserted = this.database.insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                // A negative id means the row was not written; only written rows are counted.
                if (inserted < 0) {
                    // nothing to do if insert fails and returns -1
                } else {
                    result++;
                }
            }

            // Transaction is successful and all the records have been inserted.
            this.database.setTransactionSuccessful();

        } catch (Exception e) {
            // Any exception skips setTransactionSuccessful, so no row of the batch is kept
            // and no row is counted.
            result = 0;
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "bulkInsertTrips", "v: Unexpected error =>", e);
        } finally {
            // End the transaction.
            this.database.endTransaction();
            closeDatabase();
        }

        return result;
    }

    /**
     * Find all trip & group association for a vehicle ordered by group id.
     *
     * @param vin
     *            of vehicle
     * @return current list of trip & group association
     */
    public List<TripAssociationBO> getByVin(String vin) {

        openDatabase();

        // Rows are sorted by group id, so trips of one group come out together.
        Cursor cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ",
                new String[] { vin }, null, null, COLUMN_GROUP_ID);
        List<TripAssociationBO> data = cursorToList(cursor);
        // Cursor and database are closed only when no exception is thrown before this point.
        cursor.close();
        closeDatabase();

        return data;
    }

    /**
     * All columns to create query result with a cursor
     */
    private static final String[] ALL_COLUMNS = { COLUMN_VIN, COLUMN_GROUP_ID, COLUMN_TRIP_NUMBER,
            COLUMN_TRIP_SOURCE };

    /**
     * Get a list of trips associated with a trip group.
     *
     * @param vin
     *            of vehicle
     * @return trips of given group id
     */
    public List<TripAssociationBO> getByVinAndGroup(String vin, long groupId) {

        openDatabase();

        // groupId is passed as text; SQLite matches it against the INTEGER column through type
        // affinity.
        Cursor cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND "
                + COLUMN_GROUP_ID + " = ?  ",
                new String[] { vin, String.valueOf(groupId) }, null, null, null);
        List<TripAssociationBO> data = cursorToList(cursor);
        cursor.close();
        closeDatabase();

        return data;
    }

    /**
     * Delete trip associated with table
     * 
     * @param vin
     *            : identifier of vehicle
     * @param tripId
     *            : identifier of trip to delete
     * @return number of rows affected by the request
     */
    public int deleteTrip(String vin, long tripId, String tripSource) {

        openDatabase();

        // All three keys must match, so a trip with the same number from another source is kept.
        int rowsDeleted = this.database.delete(TABLE_NAME,
                COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ? AND " + COLUMN_TRIP_SOURCE + " = ?",
                new String[] { vin, String.valueOf(tripId), tripSource });
        closeDatabase();
        return rowsDeleted;
    }

    /**
     * Delete all trips associated to a group ID.
     *
     * @param vin
     *            of vehicle
     * @param groupId
     *            group id to delete
     * @return number of rows affected by the request
     */
    public int deleteForGroup(String vin, long groupId) {
        openDatabase();
        // Removes only this vehicle's rows for the group; other vehicles sharing the group id are
        // untouched.
        int rowsDeleted = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?  ",
                new String[] { vin, String.valueOf(groupId) });
        closeDatabase();
        return rowsDeleted;
    }

    /**
     * Delete all trips associated to a vehicle for every groups.
     *
     * @param vin
     *            of vehicle
     * @return number of rows affected by the request
     */
    public int deleteForVin(String vin) {
        openDatabase();
        int rowsDeleted = this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? ",
                new String[] { vin });
        closeDatabase();
        return rowsDeleted;
    }

}
