package com.peldeto.carprotocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.carprotocol.strategy.bo.TripAssociationBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity that associates 2 different trips and groups them together.
 *
 */

public class TripGroupAssociationDAO extends AbstractDAO {

    //-------------------------------------------------------------------------
    // CONSTANTS
    //-------------------------------------------------------------------------
    public static final String TABLE_NAME          = "TripGroupAssociation";

    private static final String COLUMN_VIN          = "vin";
    private static final String COLUMN_TRIP_NUMBER  = "tripNumber";
    private static final String COLUMN_TRIP_SOURCE  = "tripSource";
    private static final String COLUMN_GROUP_ID     = "groupId";

    /**
     * The column order only sets the projection; rows are read by column name in cursorToData.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_VIN,
            COLUMN_GROUP_ID,
            COLUMN_TRIP_NUMBER,
            COLUMN_TRIP_SOURCE,
    };

    // Scripts de creation de la table
    private static final String SQL_CREATE_TABLE = ""
            + "create table " + TABLE_NAME
            + "("
            + COLUMN_GROUP_ID     + " INTEGER,"
            + COLUMN_VIN          + " TEXT NOT NULL, "
            + COLUMN_TRIP_NUMBER  + " INTEGER,"
            + COLUMN_TRIP_SOURCE  + " TEXT NOT NULL"
            + ")"
            + ";";

    //-------------------------------------------------------------------------
    // DAO METHODS
    //-------------------------------------------------------------------------

    /**
     * Create the table into database
     *
     * @param database SQLite database
     */
    public static void createTable(SQLiteDatabase database){
        database.execSQL(SQL_CREATE_TABLE);
    }

    //*************************************************************************
    // Constructors
    //*************************************************************************

    public TripGroupAssociationDAO(Context context) {
        super(context);
    }

    //*************************************************************************
    // Private methods
    //*************************************************************************
    /**
     * Converts a Cursor in a list of TripAssociationBO.
     *
     * @param cursor Cursor to convert
     * @return  List of trip associations
     */
    private List<TripAssociationBO> cursorToList(Cursor cursor) {

        List<TripAssociationBO> dataList = new ArrayList<TripAssociationBO>();
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so an empty list is
            // returned.
            cursor.moveToFirst();
            // On parcourt tous les résultats
            while (!cursor.isAfterLast()) {
                TripAssociationBO data = cursorToData(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    /**
     * Converts JUST one cursor line to specialized data.
     *
     * @param cursor Cursor positioned on the line to convert
     * @return the data
     */
    private TripAssociationBO cursorToData(Cursor cursor) {

        TripAssociationBO group = new TripAssociationBO();
        group.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));

        group.setTripId(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        group.setGroupId(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
        group.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_TRIP_SOURCE)));

        return group;
    }

    /**
     * Build the values of an association to write into database.
     *
     * @param vin       the vin number
     * @param groupId   the group ID
     * @param tripId    the trip id number
     * @param tripSource the trip source
     * @return the values to insert into database
     */
    @NonNull
    private ContentValues toContentValues(String vin, long groupId, long tripId, String tripSource) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN          , vin);
        values.put(COLUMN_GROUP_ID     , groupId);
        values.put(COLUMN_TRIP_NUMBER  , tripId);
        values.put(COLUMN_TRIP_SOURCE  , tripSource);
        return values;
    }

    //*************************************************************************
    // Public methods
    //*************************************************************************

    /**
     * Insert or replace in the database.
     *
     * @param vin           the vinnumber
     * @param groupId       the trip group id
     * @param tripId        the trip id
     * @param tripSource    the trip source
     * @return the row id of the inserted or replaced object
     */
    public long insert(String vin, long groupId, long tripId, String tripSource) {
        ContentValues values = toContentValues(vin, groupId, tripId, tripSource);

        openDatabase();
        long rowid;
        try {
            // The database is closed in finally even when the insert throws.
            rowid = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
        return rowid;
    }

    /**
     * Insert in a transaction the associations of the trips to a group, ignoring conflicting rows.
     *
     * @param vin           the vin number
     * @param groupId       the group ID
     * @param trips         the trips
     * @return the number of inserted data
     */
    public int bulkInsert(String vin, long groupId, List<TripBO> trips) {
        int inserted = 0;
        try {

            openDatabase();
            // All rows go in a single transaction: either every association is committed or none
            // is.
            database.beginTransaction();

            for (TripBO t: trips) {
                ContentValues values = toContentValues(vin, groupId, t.getIdTrip(), t.getSource());
                long rowid = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // insertWithOnConflict returns -1 for a row that is not inserted, so only new rows
                // are counted.
                if (rowid >= 0) {
                    ++inserted;
                }
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            // Errors are logged and not rethrown; the transaction is rolled back, so zero is returned.
            LibLogger.getOnServer().e(this.getClass(), "bulkInsertTrips", "Unexpected error =>", e);
            inserted = 0;
        }

        finally {
            // The transaction is rolled back unless setTransactionSuccessful was reached.
            database.endTransaction();
            closeDatabase();

        }

        return inserted;
    }

    /**
     * Retrieve the trip associations for a VIN number, grouped by group ID.
     *
     * @param vin the vin number
     * @return the trip associations for a VIN number, grouped by group ID
     */
    public List<TripAssociationBO> getByVin(String vin){
        openDatabase();
        // The seventh argument is orderBy, so rows come back sorted by group ID rather than grouped.
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS,
                COLUMN_VIN + " = ? " ,
                new String[] { vin },
                null,
                null,
                COLUMN_GROUP_ID);
        List<TripAssociationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<TripAssociationBO> getByVinAndGroup(String vin, long groupId){
        openDatabase();
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS,
                COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?  " ,
                new String[] { vin, String.valueOf(groupId) },
                null,
                null,
                null);
        List<TripAssociationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }



    public int deleteTrip(String vin, long idTrip, String tripSource){
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME,
                COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ? AND " + COLUMN_TRIP_SOURCE + " = ?" ,
                new String[] { vin, String.valueOf(idTrip), tripSource });
        closeDatabase();
        return nbDeleted;
    }

    public int deleteForGroup(String vin, long groupId) {
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME,
                COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?  " ,
                new String[] { vin, String.valueOf(groupId) });
        closeDatabase();
        return nbDeleted;
    }

    public int deleteForVin(String vin) {
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME,
                COLUMN_VIN + " = ? " ,
                new String[] { vin });
        closeDatabase();
        return nbDeleted;
    }



}
