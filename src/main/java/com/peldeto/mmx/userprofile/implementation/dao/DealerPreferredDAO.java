/*
 * Records, per user email, which dealer the user prefers for each dealer type, and stores the
 * chosen dealer's full data next to it. addUserPreferredDealer writes the preference row, then the
 * Dealer row and its business, opening hour and service rows. listUserPreferredDealers joins
 * preference rows with Dealer, skips those marked D, and fills each dealer's child lists by id
 * while the database is still open. The remove and delete methods only touch preference rows,
 * leaving dealer data in place, and on their normal path the instance methods open the inherited
 * database and close it before returning.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.user.iuser.bo.EnumDealerPreferredStatus;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO class for the user's preferred dealer.
 */
public class DealerPreferredDAO extends AbstractDAO
{
    // table name :
    public static final String TABLE_NAME = "DealerPreferred";

    // columns :

    public static final String COLUMN_USER_EMAIL = "user_email";

    /**
     * The dealer id is not part of the primary key, so under CONFLICT_REPLACE a user has at most
     * one preferred dealer per type.
     */
    public static final String COLUMN_DEALER_ID = "dealer_id";

    /**
     * Set to 1 by addUserPreferredDealer; the table default is 0.
     */
    public static final String COLUMN_IS_SYNC = "is_sync";

    /**
     * Holds an EnumDealerPreferredStatus name; addUserPreferredDealer writes L and
     * listUserPreferredDealers leaves out rows with D.
     */
    public static final String COLUMN_STATUS = "status";

    /**
     * Holds the EnumBusiness name of the dealer, written with name() and read back with
     * Enum.valueOf.
     */
    public static final String COLUMN_TYPE_DEALER = "type_dealer";

    /**
     * Index on user email, the column every query and delete here filters on.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_preferred_user_email_index" + " ON " + DealerPreferredDAO.TABLE_NAME + "("
            + COLUMN_USER_EMAIL + ");";

    // columns list :
    private static final String[] ALL_COLUMNS = { COLUMN_USER_EMAIL, COLUMN_DEALER_ID, COLUMN_IS_SYNC, COLUMN_STATUS, COLUMN_TYPE_DEALER };

    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + " TEXT NOT NULL, " + COLUMN_DEALER_ID + " TEXT NOT NULL, "
            + COLUMN_IS_SYNC + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_STATUS + " TEXT NOT NULL, " + COLUMN_TYPE_DEALER + " TEXT NOT NULL, PRIMARY KEY (" + COLUMN_USER_EMAIL
            + " , " + COLUMN_TYPE_DEALER + "));";

    /**
     * Constructor.
     * 
     * @param context
     */
    public DealerPreferredDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Creates the table {@link #TABLE_NAME}
     * 
     * @param database
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * List all the dealers preferred by the user
     * @param userEmail
     *            the user's email
     * @return a list of dealers (possibly empty)
     */
    public List<DealerBO> listUserPreferredDealers(String userEmail,  EnumBusiness enumBusiness) {
        // Only userEmail is checked; a null enumBusiness is not UNDEFINED, so it is taken as a
        // filter and getCode() is called on it.
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method listUserPreferredDealers (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }
        // The LEFT JOIN keeps preference rows whose dealer has no Dealer row, with the Dealer
        // columns then null; status is compared with != so only rows marked D are dropped.
        String request = "SELECT * FROM " + DealerPreferredDAO.TABLE_NAME + " LEFT JOIN " + DealerDAO.TABLE_NAME + " ON " + TABLE_NAME + "." + COLUMN_DEALER_ID + " = "
                + DealerDAO.TABLE_NAME + "." + DealerDAO.COLUMN_DEALER_ID + " WHERE " + TABLE_NAME + "." + COLUMN_USER_EMAIL + " = ? AND " + TABLE_NAME + "." + COLUMN_STATUS
                + " != ? ";
        openDatabase();
        // filter by business type when one is given
        if (enumBusiness != EnumBusiness.UNDEFINED) {
            // The type filter binds enumBusiness.getCode(), a third placeholder that the rawQuery
            // call below must supply.
            request += " AND " + TABLE_NAME + "." + COLUMN_TYPE_DEALER + " = ? ";
        }
        // order by type dealer
        request += " ORDER BY " + TABLE_NAME + "." + COLUMN_TYPE_DEALER + " DESC ";

        // The arguments must match the placeholders in order: email and D always, plus the type
        // code only when the filter was added.
        Cursor cursor = enumBusiness != EnumBusiness.UNDEFINED ? database.rawQuery(request, new String[] { userEmail, EnumDealerPreferredStatus.D.name(), enumBusiness.getCode() }) : database
                .rawQuery(request, new String[] { userEmail, EnumDealerPreferredStatus.D.name() });

        List<DealerBO> list = cursorToUserPreferredDealersList(cursor);
        // Child lists are read with the same open database before closeDatabase, through three
        // queries per dealer id; for three dealers that is nine extra queries.
        for (DealerBO dealerBO : list) {
            dealerBO.setBusinesses(DealerBusinessDAO.getAllByDealerId(database, dealerBO.getId()));
            dealerBO.setOpeningHours(DealerOpeningHoursDAO.getAllByDealerId(database, dealerBO.getId()));
            dealerBO.setServices(DealerServicesDAO.getAllByDealerId(database, dealerBO.getId()));
        }
        // All rows were copied into the list, so the cursor can be closed before the database.
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Converts a cursor into a list of DealerBO
     */
    private List<DealerBO> cursorToUserPreferredDealersList(Cursor cursor) {
        List<DealerBO> list = new ArrayList<DealerBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToUserDealerPreferredData(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * Builds a DealerBO from a joined row, reading columns by name so their position in SELECT *
     * does not matter.
     */
    private DealerBO cursorToUserDealerPreferredData(Cursor cursor) {
        DealerBO data = new DealerBO();

        data.setId(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_DEALER_ID)));
        data.setName(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_NAME)));

        data.setLatitude(cursor.getFloat(cursor.getColumnIndex(DealerDAO.COLUMN_LATITUDE)));
        data.setLongitude(cursor.getFloat(cursor.getColumnIndex(DealerDAO.COLUMN_LONGITUDE)));
        data.setPhoneNumber(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_PHONE_NUMBER)));
        data.setEmail(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_EMAIL)));
        data.setRrdi(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_RRDI)));
        data.setCulture(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_CULTURE)));
        try {
            // Enum.valueOf throws when the stored text names no EnumBusiness constant or is null;
            // the catch logs and leaves the business unset, so one bad row does not stop the
            // listing.
            data.setBusiness(Enum.valueOf(EnumBusiness.class, cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_DEALER))));
        } catch (Exception e) {
            Logger.get().e(
                    getClass(),
                    "UserProfileImpl",
                    "cursorToUserDealerPreferredData",
                    "Could not find matching EnumBusiness for \" + cursor.getString(cursor.getColumnIndex(DealerPreferredDAO.COLUMN_TYPE_DEALER");
        }
        // An AddressBO is always attached, even when all its columns are null.
        data.setAddress(cursorToAddress(cursor));

        data.setNoteApv(cursor.getFloat(cursor.getColumnIndex(DealerDAO.COLUMN_NOTE_APV)));
        data.setNoteVn(cursor.getFloat(cursor.getColumnIndex(DealerDAO.COLUMN_NOTE_VN)));

        data.setTotalApv(cursor.getInt(cursor.getColumnIndex(DealerDAO.COLUMN_TOTAL_APV)));
        data.setTotalVn(cursor.getInt(cursor.getColumnIndex(DealerDAO.COLUMN_TOTAL_VN)));

        data.setUrlApv(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_URL_APV)));
        data.setUrlVn(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_URL_VN)));

        // Boolean.parseBoolean gives true only for "true" in any letter case, so null or other
        // text reads as false.
        data.setJockey(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_JOCKEY))));
        data.setOnlineFormUrl(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_ONLINE_FORM_URL)));
        data.setType(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_TYPE)));
        data.setO2C(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_O2C))));

        return data;
    }

    /**
     * Rebuilds the address from the flattened Dealer columns, with the country coming from
     * countryId.
     */
    private AddressBO cursorToAddress(Cursor cursor) {

        AddressBO data = new AddressBO();
        data.setLine1(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_LINE_1)));
        data.setLine2(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_LINE_2)));
        data.setLine3(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_LINE_3)));
        data.setZipCode(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_ZIP_CODE)));
        data.setCity(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_CITY)));
        data.setDepartment(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_DEPARTMENT)));
        data.setRegion(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_REGION)));
        data.setCountry(cursor.getString(cursor.getColumnIndex(DealerDAO.COLUMN_COUNTRY_ID)));

        return data;
    }

    /**
     * Add a dealer as preferred by the user.
     * 
     * @param userEmail
     *            the user's email
     * @param dealerBO
     *            the dealer to add as preferred dealer
     */
    public boolean addUserPreferredDealer(String userEmail, DealerBO dealerBO) {
        if (userEmail == null) {
            throw new IllegalArgumentException(
                    "Error in method addUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }
        if (dealerBO == null) {
            throw new IllegalArgumentException("Error in method addUserPreferredDealer (DealerPreferredDAO) : dealerBO parameter cannot be null !");
        }
        boolean result = false;

        ContentValues valuesPreferred = new ContentValues();
        valuesPreferred.put(COLUMN_DEALER_ID, dealerBO.getId());
        valuesPreferred.put(COLUMN_USER_EMAIL, userEmail);
        valuesPreferred.put(COLUMN_STATUS, EnumDealerPreferredStatus.L.name());
        // dealerBO.getBusiness() must be non-null, since its name() is the type part of the row's
        // key.
        valuesPreferred.put(COLUMN_TYPE_DEALER, dealerBO.getBusiness().name());
        valuesPreferred.put(COLUMN_IS_SYNC, 1);

        openDatabase();

        // CONFLICT_REPLACE removes any row with the same email and type first: adding dealer A,
        // then dealer B of the same type, leaves only B as that user's preferred dealer.
        long idPreferred = database.insertWithOnConflict(DealerPreferredDAO.TABLE_NAME, null, valuesPreferred, SQLiteDatabase.CONFLICT_REPLACE);

        // The return value depends only on this preference insert, not on the Dealer or child
        // inserts.
        result = idPreferred != -1;

        // Replacing the Dealer row rewrites the whole row, so columns not put in the ContentValues
        // do not keep their old values; child rows are only written when this insert succeeds.
        long idDealer = database.insertWithOnConflict(DealerDAO.TABLE_NAME, null, DealerDAO.dataToContentValues(dealerBO), SQLiteDatabase.CONFLICT_REPLACE);
        if (idDealer != -1) {
            result = idPreferred != -1;

            // Child rows replace those with the same dealer id and code; rows with other codes
            // stay, so a code the dealer no longer has is not removed here.
            if (dealerBO.getBusinesses() != null) {
                for (BusinessBO businessBO : dealerBO.getBusinesses()) {
                    database.insertWithOnConflict(DealerBusinessDAO.TABLE_NAME, null, DealerBusinessDAO.dataToContentValues(dealerBO.getId(), businessBO), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            if (dealerBO.getOpeningHours() != null) {
                for (OpeningHourBO businessBO : dealerBO.getOpeningHours()) {
                    database.insertWithOnConflict(DealerOpeningHoursDAO.TABLE_NAME, null, DealerOpeningHoursDAO.dataToContentValues(dealerBO.getId(), businessBO),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            if (dealerBO.getServices() != null) {
                for (ServicesBO businessBO : dealerBO.getServices()) {
                    database.insertWithOnConflict("DealerServices", null, DealerServicesDAO.dataToContentValues(dealerBO.getId(), businessBO), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        }

        closeDatabase();
        return result;
    }

    /**
     * Remove a dealer from the user's preferred dealers.
     * 
     * @param userEmail
     *            the user's email
     * @param dealerBO
     *            the dealer to remove from the user's preferred dealers
     */
    public boolean removeUserPreferredDealer(String userEmail, DealerBO dealerBO) {
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }
        if (dealerBO == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (DealerPreferredDAO) : dealerBO parameter cannot be null !");
        }
        openDatabase();
        // Matches on email and dealer id whatever the type; the method returns true only when
        // exactly one row goes, so a dealer preferred under two types deletes two rows and returns
        // false. Dealer and child rows are kept.
        int result = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_DEALER_ID + " = ? ", new String[] { userEmail, dealerBO.getId() });
        closeDatabase();

        return result == 1;
    }

    /**
     * Delete all the specified type saved preferred dealers.
     * @param userEmail
     *            the user's email
     * @param businessType
     */
    public void deleteUserPreferredDealersByType(String userEmail, EnumBusiness businessType) {
        openDatabase();
        // There is no null check here; the type is matched by name(), the same form
        // addUserPreferredDealer stores.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_TYPE_DEALER + " = ? ", new String[] { userEmail, businessType.name() });
        closeDatabase();
    }

    /**
     * Delete all the preferred dealers saved by the user.
     * @param userEmail
     *            the user's email
     */
    public void deleteAllUserPreferredDealers(String userEmail) {
        if (userEmail == null) {
            throw new IllegalArgumentException("Error in method removeUserPreferredDealer (DealerPreferredDAO) : userEmail parameter cannot be null !");
        }
        openDatabase();
        // Deletes every preference row of the user, of any type and status.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[] { userEmail });
        closeDatabase();
    }

}
