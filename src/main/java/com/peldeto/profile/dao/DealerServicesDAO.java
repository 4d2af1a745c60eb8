package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.dealers.interfaces.bo.ServicesBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object persisting {@link ServicesBO} into local SQlite database.
 */
public class DealerServicesDAO extends AbstractDAO
{
    /** Associated table name */
    public static final String TABLE_NAME = "DealerServices";

    /** Associated columns name */
    public static final String COLUMN_DEALER_ID = "dealer_id";
    /**
     * The primary key is the pair dealer id and service code, so one dealer can hold each service
     * code at most once.
     */
    private static final String PK_COLUMN_DEALER_ID = COLUMN_DEALER_ID;
    public static final String COLUMN_CODE = "services_code";
    public static final String COLUMN_LABEL = "services_label";
    private static final String PK_COLUMN_CODE = COLUMN_CODE;
    public static final String COLUMN_OPENING_HOURS = "services_opening_hours";

    /**
     * SQL statement to create associated table, defined as constant to leave flexibility how and when
     * such task will be accomplished with high level SQL API.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_DEALER_ID + " TEXT NOT NULL, " + COLUMN_CODE + " TEXT NOT NULL, " + COLUMN_LABEL
            + " TEXT, " + COLUMN_OPENING_HOURS + " TEXT, PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , "
            + PK_COLUMN_CODE + "));";

    /** List of all columns */
    private static final String[] ALL_COLUMNS = new String[] {
        COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_LABEL, COLUMN_OPENING_HOURS };

    /**
     * Constructor.
     */
    public DealerServicesDAO(Context ctx)
    {
        // The context is passed as given, unlike the other DAOs, which pass the application
        // context.
        super(ctx);
    }

    /**
     * Create database tables
     */
    public static void createTable(SQLiteDatabase database)
    {
        // Creating the table twice throws, because the statement has no IF NOT EXISTS clause.
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Build content value item with provided data.
     *
     * @param dealerId Dealer id (code)
     * @param dealerServicesBO {@link ServicesBO} instance containing data to persist
     */
    public static ContentValues dataToContentValues(String dealerId, ServicesBO dealerServicesBO)
    {
        // The dealer id is stored beside the service fields because the service object carries no
        // dealer of its own.
        ContentValues values = new ContentValues();

        values.put(COLUMN_DEALER_ID, dealerId);
        values.put(COLUMN_CODE, dealerServicesBO.getCode());
        values.put(COLUMN_LABEL, dealerServicesBO.getLabel());
        values.put(COLUMN_OPENING_HOURS, dealerServicesBO.getOpeningHours());

        return values;
    }

    /**
     * Build {@link ServicesBO} from current {@link Cursor} data.
     *
     * @param cursor Raw data cursor
     * @return built {@link ServicesBO} instance
     */
    public static ServicesBO cursorToServicesBO(Cursor cursor)
    {

        // Only code, label and opening hours are read back; the dealer id column is not copied
        // into the returned object.
        ServicesBO servicesBO = new ServicesBO();
        servicesBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        servicesBO.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        servicesBO.setOpeningHours(cursor.getString(cursor.getColumnIndex(COLUMN_OPENING_HOURS)));

        return servicesBO;
    }

    /**
     * Build list of {@link ServicesBO} from current {@link Cursor} data
     * (using {@link #cursorToServicesBO(Cursor)} iteratively).
     *
     * @param cursor Raw data cursor
     * @return built {@link List} of {@link ServicesBO} instance
     */
    public static List<ServicesBO> cursorToServicesBOList(Cursor cursor)
    {
        List<ServicesBO> services = new ArrayList<ServicesBO>();

        // A null cursor yields an empty list rather than an exception.
        if (cursor != null)
        {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                ServicesBO data = cursorToServicesBO(cursor);
                services.add(data);
                cursor.moveToNext();
            }
        }

        return services;
    }

    /**
     * Get services list for a given dealer.
     *
     * @param database Database reference
     * @param dealerId Dealer id (code)
     */
    public static List<ServicesBO> getAllByDealerId(SQLiteDatabase database, String dealerId)
    {
        // Read all objects associated to this dealer
        String whereClause = COLUMN_DEALER_ID + " = ?";
        String[] whereArgs = new String[] { String.valueOf(dealerId) };

        // Rows come back sorted by service code; an unknown dealer id gives an empty list, not
        // null.
        Cursor cursor = database.query(
            TABLE_NAME,
            ALL_COLUMNS,
            whereClause,
            whereArgs,
            null,
            null,
            COLUMN_CODE); // order by

        List<ServicesBO> result = cursorToServicesBOList(cursor);

        // The cursor is closed here after the list is built; the database itself is left open for
        // the caller.
        cursor.close(); // Should close cursor

        return result;
    }
}
