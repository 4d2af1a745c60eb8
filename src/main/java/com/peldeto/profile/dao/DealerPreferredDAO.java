package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.dealers.interfaces.bo.AddressBO;
import com.peldeto.dealers.interfaces.bo.BusinessBO;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.dealers.interfaces.bo.OpeningHourBO;
import com.peldeto.dealers.interfaces.bo.ServicesBO;
import com.peldeto.profile.interfaces.bo.EnumDealerPreferredStatus;
import com.peldeto.profile.util.LibLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * the DealerPreferredDAO class is a DAO class (data access object), in charge
 * of manipulating data within the DealerPreferred table in user profile
 * database.
 */
public class DealerPreferredDAO extends AbstractDAO {

    /**
     * the table name.
     */
    public final static String TABLE_NAME = "DealerPreferred";
    /**
     * table columns names.
     */
    public final static String COLUMN_USER_EMAIL = "user_email";
    /**
     * Not part of the primary key, so the same dealer may appear under several dealer types for
     * one user.
     */
    public final static String COLUMN_DEALER_ID = "dealer_id";
    /**
     * Every insert here stores 1; the schema default of 0 applies only to rows inserted without
     * this column.
     */
    public final static String COLUMN_IS_SYNC = "is_sync";
    /**
     * Holds an EnumDealerPreferredStatus name; rows with D are hidden from listings but stay in
     * the table.
     */
    public final static String COLUMN_STATUS = "status";
    /**
     * Holds an EnumBusiness name; with the user email it forms the primary key, so a user has at
     * most one preferred dealer per type.
     */
    public final static String COLUMN_TYPE_DEALER = "type_dealer";
    /**
     * All table columns.
     */
    private final static String[] ALL_COLUMNS = { COLUMN_USER_EMAIL,
            COLUMN_DEALER_ID, COLUMN_IS_SYNC, COLUMN_STATUS, COLUMN_TYPE_DEALER };
    /**
     * The SQL query to create the table.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + "(" + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
            + COLUMN_DEALER_ID + " TEXT NOT NULL, " + COLUMN_IS_SYNC
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_STATUS
            + " TEXT NOT NULL, " + COLUMN_TYPE_DEALER + " TEXT NOT NULL, "
            + "PRIMARY KEY (" + COLUMN_USER_EMAIL + " , " + COLUMN_TYPE_DEALER + ")"
            + ");";
    
    /**
     * Indexes user_email on its own so lookups by user alone stay fast.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_preferred_user_email_index ON " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + ");";
    

    /**
     * DealerPreferredDAO constructor.
     * 
     * @param context
     *            The android application context.
     */
    public DealerPreferredDAO(final Context context) {
        // Keeping the application context avoids holding a reference to a short-lived context such
        // as an activity.
        super(context.getApplicationContext());
    }

    /**
     * Create the table.
     * 
     * @param db
     *            The database object in which the table should be created.
     */
    public static void createTable(final SQLiteDatabase db) {
        // The table must exist before the index can be created on it, so the order of these two
        // statements matters.
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Return a list of user preferred dealers. Only preferred dealers marked
     * as "not deleted" (status != "D" in database) will be fetched. If the
     * dealer type is not UNDEFINED, only dealers of this type are returned.
     * 
     * @param userEmail
     *            The user email.
     * @param dealerType
     *            The type of dealer needed
     * @return a list of user preferred dealers.
     */
    public List<DealerBO> listUserPreferredDealers(
            final String userEmail, final EnumBusiness dealerType) {
        // A null email is rejected before the database is opened, so no close is needed on this
        // path.
        if (userEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method listUserPreferredDealers (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }

        // opens the database
        this.openDatabase();
        // the dealer type filter
        String dealerTypeRequest = "";
        // The extra filter and its third bind argument go together; both depend on the same
        // UNDEFINED test so placeholders and arguments match.
        dealerTypeRequest = dealerType != EnumBusiness.UNDEFINED
                ? " AND " + DealerPreferredDAO.TABLE_NAME + "."
                        + DealerPreferredDAO.COLUMN_TYPE_DEALER + " = ? "
                : "";
        // LEFT JOIN keeps a preferred row even when its Dealer row is missing, in which case the
        // dealer columns come back null.
        final Cursor cursor = this.database
                .rawQuery(
                        "SELECT * FROM "
                                + DealerPreferredDAO.TABLE_NAME
                                + " LEFT JOIN "
                                + DealerDAO.TABLE_NAME
                                + " ON "
                                + DealerPreferredDAO.TABLE_NAME
                                + "."
                                + DealerPreferredDAO.COLUMN_DEALER_ID
                                + " = "
                                + DealerDAO.TABLE_NAME
                                + "."
                                + DealerDAO.COLUMN_DEALER_ID
                                + " WHERE "
                                + DealerPreferredDAO.TABLE_NAME
                                + "."
                                + DealerPreferredDAO.COLUMN_USER_EMAIL
                                + " = ? AND "
                                + DealerPreferredDAO.TABLE_NAME
                                + "."
                                + DealerPreferredDAO.COLUMN_STATUS
                                + " != ? "
                                + dealerTypeRequest
                                + " ORDER BY "
                                + DealerPreferredDAO.TABLE_NAME
                                + "."
                                + DealerPreferredDAO.COLUMN_TYPE_DEALER
                                + " DESC ",
                        // if no dealertype is given, only the first
                        // two selections args are used
                        dealerType != EnumBusiness.UNDEFINED
                                ? new String[] { userEmail,
                                        EnumDealerPreferredStatus.D.name(),
                                        dealerType.getCode() }
                                : new String[] { userEmail,
                                        EnumDealerPreferredStatus.D.name() });

        // conerts the cursor into a list of DealerBO
        final List<DealerBO> userPreferredList = this
                .cursorToUserPreferredDealersList(cursor);

        // foreach dealer fetched from database
        // fetches the Businesses, services and
        // opening hours
        for (DealerBO dealerBO : userPreferredList) {

            // The sub-queries reuse the open database handle, so they must run before
            // closeDatabase is called.
            dealerBO.setBusinesses(DealerBusinessDAO.getAllByDealerId(
                    this.database, dealerBO.getId()));

            dealerBO.setOpeningHours(DealerOpeningHoursDAO
                    .getAllByDealerId(this.database, dealerBO.getId()));

            dealerBO.setServices(DealerServicesDAO.getAllByDealerId(
                    this.database, dealerBO.getId()));
        }

        // closes the cursor to avoid leak
        cursor.close();
        // closes the database (not executed in case of thrown exception)
        this.closeDatabase();

        // returns the result.
        return userPreferredList;
    }

    /**
     * Return a list of preferred dealers objects from a cursor. if no results,
     * then the recovered list will be an empty (but not null) list.
     * 
     * @param cursor
     *            The cursor object.
     * @return a list of DealerBO objects.
     */
    private List<DealerBO> cursorToUserPreferredDealersList(
            final Cursor cursor) {
        final List<DealerBO> dealers = new ArrayList<DealerBO>();

        if (cursor != null) {
            cursor.moveToFirst();

            // loop through the results
            while (!cursor.isAfterLast()) {

                final DealerBO data = cursorToUserDealerPreferredData(cursor);

                dealers.add(data);
                cursor.moveToNext();
            }
        }

        return dealers;
    }

    /**
     * Return a single preferred dealer object from the found database data.
     * 
     * @param cursor
     *            The android cursor object.
     * @return and DealerBO object.
     */
    private DealerBO cursorToUserDealerPreferredData(
            final Cursor cursor) {

        final DealerBO userDealerBO = new DealerBO();

        // Read from the joined result by its bare name; dealer_id exists in both tables, and with
        // a LEFT JOIN miss one copy is null.
        userDealerBO.setId(cursor.getString(cursor
                .getColumnIndex(COLUMN_DEALER_ID)));

        userDealerBO.setName(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_NAME)));
        // Stored as INTEGER but read as float, so any fractional part depends on what was stored.
        userDealerBO.setLatitude(cursor.getFloat(cursor
                .getColumnIndex(DealerDAO.COLUMN_LATITUDE)));
        userDealerBO.setLongitude(cursor.getFloat(cursor
                .getColumnIndex(DealerDAO.COLUMN_LONGITUDE)));

        userDealerBO.setPhoneNumber(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_PHONE_NUMBER)));
        userDealerBO.setEmail(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_EMAIL)));
        userDealerBO.setRrdi(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_RRDI)));
        // An unknown or null stored type is logged and leaves the business unset instead of
        // failing the whole listing.
        try {
            userDealerBO.setBusiness(Enum.valueOf(EnumBusiness.class, cursor
                    .getString(cursor.getColumnIndex(COLUMN_TYPE_DEALER))));
        } catch (Exception e) {
            
            // The message reads the column again, so a null value shows up as the text "null".
            LibLogger.get().e(getClass(), "cursorToUserDealerPreferredData", e,
                    "Could not find matching EnumBusiness for "+cursor.getString(cursor
                    .getColumnIndex(COLUMN_TYPE_DEALER)));
        }

        // An address object is always built, even when every address column is null.
        final AddressBO address = this.cursorToAddress(cursor);
        userDealerBO.setAddress(address);
        userDealerBO.setNoteApv(cursor.getFloat(cursor
                .getColumnIndex(DealerDAO.COLUMN_NOTE_APV)));
        userDealerBO.setNoteVn(cursor.getFloat(cursor
                .getColumnIndex(DealerDAO.COLUMN_NOTE_VN)));
        // A null total reads as 0.
        userDealerBO.setTotalApv(cursor.getInt(cursor
                .getColumnIndex(DealerDAO.COLUMN_TOTAL_APV)));
        userDealerBO.setTotalVn(cursor.getInt(cursor
                .getColumnIndex(DealerDAO.COLUMN_TOTAL_VN)));
        userDealerBO.setUrlApv(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_URL_APV)));
        userDealerBO.setUrlVn(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_URL_VN)));

        return userDealerBO;
    }

    /**
     * Returns an address object from a cursor.
     * 
     * @param cursor
     *            The cursor object.
     * @return an Address object.
     */
    private AddressBO cursorToAddress(final Cursor cursor) {
        // Each field is null when the dealer row is missing.
        final AddressBO addressBO = new AddressBO();

        addressBO
                .setLine1(cursor.getString(cursor
                        .getColumnIndex(DealerDAO.COLUMN_LINE_1)));
        addressBO
                .setLine2(cursor.getString(cursor
                        .getColumnIndex(DealerDAO.COLUMN_LINE_2)));
        addressBO
                .setLine3(cursor.getString(cursor
                        .getColumnIndex(DealerDAO.COLUMN_LINE_3)));
        addressBO.setZipCode(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_ZIP_CODE)));
        addressBO.setCity(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_CITY)));
        addressBO.setDepartment(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_DEPARTMENT)));
        addressBO.setRegion(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_REGION)));
        addressBO.setCountry(cursor.getString(cursor
                .getColumnIndex(DealerDAO.COLUMN_COUNTRY_ID)));

        return addressBO;
    }

    /**
     * Add a dealer to the user dealer preferred list.
     * 
     * @param userEmail
     *            The user email used as the primary key of the dealer data.
     * @param dealerBO
     *            The DealerBO object to add.
     * @return true if the preferred dealer or the dealer data could be
     *         inserted, false otherwize.
     */
    public boolean addUserPreferredDealer(final String userEmail,
            final DealerBO dealerBO) {
        // Both arguments are checked before the database is opened, so throwing here leaves
        // nothing open.
        if (userEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method addUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }

        if (dealerBO == null) {
            throw new IllegalArgumentException(
                    "Error in method addUserPreferredDealer (DealerPreferredDAO) : dealerBO parameter cannot be null !");
        }

        // prepare the content values for the preferred dealer table
        final ContentValues preferredDealerValues = new ContentValues();
        // With the composite key, replacing on conflict overwrites any earlier preferred dealer of
        // the same type for this user.
        preferredDealerValues.put(COLUMN_DEALER_ID, dealerBO.getId());
        preferredDealerValues.put(COLUMN_USER_EMAIL, userEmail);
        // New entries always get status L, which also clears an earlier D status on the replaced
        // row.
        preferredDealerValues.put(COLUMN_STATUS,
                EnumDealerPreferredStatus.L.name());
        // A dealer with no business type throws a NullPointerException here, before the database
        // is opened.
        preferredDealerValues.put(COLUMN_TYPE_DEALER, dealerBO.getBusiness()
                .name());
        // Marks the row as synced with the value 1.
        preferredDealerValues.put(COLUMN_IS_SYNC, 1);

        // opens the database
        this.openDatabase();
        // set to true when the preference insert succeeds
        boolean returnStatus = false;

        // tries to insert the dealer preferred data
        if (this.database.insertWithOnConflict(TABLE_NAME, null,
                preferredDealerValues, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
            // True only when the preference row itself was stored.
            returnStatus = true;
        }
        // tries to insert the dealer main data
        if (this.database.insertWithOnConflict(DealerDAO.TABLE_NAME,
                null, DealerDAO.dataToContentValues(dealerBO),
                SQLiteDatabase.CONFLICT_REPLACE) != -1) {
            // Child rows are written only when the Dealer row itself was stored.
            // adds each dealerBusiness to the database, if sets.

            if (dealerBO.getBusinesses() != null) {
                for (BusinessBO businessBO : dealerBO.getBusinesses()) {
                    // The result of each child insert is ignored, so a failed child row does not
                    // change the returned status.
                    this.database.insertWithOnConflict(
                            DealerBusinessDAO.TABLE_NAME, null,
                            DealerBusinessDAO.dataToContentValues(
                                    dealerBO.getId(), businessBO),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            if (dealerBO.getOpeningHours() != null) {
                for (OpeningHourBO openingBO : dealerBO.getOpeningHours()) {
                    this.database.insertWithOnConflict(
                            DealerOpeningHoursDAO.TABLE_NAME, null,
                            DealerOpeningHoursDAO.dataToContentValues(
                                    dealerBO.getId(), openingBO),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            if (dealerBO.getServices() != null) {
                for (ServicesBO servicesBO : dealerBO.getServices()) {
                    // The table name is written out here rather than taken from a
                    // DealerServicesDAO constant.
                    this.database.insertWithOnConflict(
                            "DealerServices", null,
                            DealerServicesDAO.dataToContentValues(
                                    dealerBO.getId(), servicesBO),
                            SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
        }
        // closes the database (not executed in case of thrown exception)
        this.closeDatabase();

        // The inserts do not run in a transaction, so a failure part way through leaves the
        // earlier rows in place.
        return returnStatus;
    }

    /**
     * Remove a dealer from the user dealer preferred list.
     * 
     * @param userEmail
     *            The user email.
     * @param dealerBO
     *            The DealerBO object to remove.
     * @return true if the operation completes successfully, false otherwize.
     */
    public boolean removeUserPreferredDealer(final String userEmail,
            final DealerBO dealerBO) {
        if (userEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method removeUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }

        if (dealerBO == null) {
            throw new IllegalArgumentException(
                    "Error in method removeUserPreferredDealer (DealerPreferredDAO) : dealerBO parameter cannot be null !");
        }

        // opens the database
        this.openDatabase();

        // Only the preferred row is deleted; the Dealer row and its child rows stay behind.
        final int nbDeleted = this.database.delete(TABLE_NAME,
                COLUMN_USER_EMAIL + " = ? AND " + COLUMN_DEALER_ID + " = ? ",
                new String[] { userEmail, dealerBO.getId() });

        // closes the database (not executed in case of thrown exception)
        this.closeDatabase();

        // Deleting more than one row also gives false; that happens when the same dealer is stored
        // under several types.
        return nbDeleted == 1 ? true : false;
    }

    /**
     * Delete all user preferred dealers matching a given type
     * 
     * @param userEmail
     *            The user email
     * @param type
     *            The type
     */
    public void deleteUserPreferredDealersByType(String userEmail,
            EnumBusiness type) {
        // opens the database
        this.openDatabase();

        // deletes all the dealers matching the dealer type. note, this method
        // will not throws an exception if no dealer matches the delete criteria
        this.database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND "
                + COLUMN_TYPE_DEALER + " = ? ", new String[] { userEmail,
                type.name() });

        // closes the database (not executed in case of thrown exception)
        this.closeDatabase();
    }

    /**
     * Delete all the user preferred dealers from the database.
     * 
     * @param userEmail
     *            The user email.
     */
    public void deleteAllUserPreferredDealers(final String userEmail) {

        // The message names removeUserPreferredDealer although it is thrown from this method.
        if (userEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method removeUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }

        // opens the database
        this.openDatabase();

        // deletes all the dealers related to the given user email from the
        // database. note, this method will not throws an exception if no dealer
        // matches the user email.
        this.database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ",
                new String[] { userEmail });

        // closes the database (not executed in case of thrown exception)
        this.closeDatabase();
    }
}
