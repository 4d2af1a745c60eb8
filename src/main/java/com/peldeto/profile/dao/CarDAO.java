package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.EnumCarStatus;
import com.peldeto.profile.interfaces.bo.UserCarBO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;


/**
 * Class allowing to manage cars.<br>
 * This class will allow to :<br>
 * - access to cars database table<br>
 * - create cars database table<br>
 * - create a userCar<br>
 * - search userCars<br>
 * - delete a userCar<br>
 * - update a userCar<br>
 * ...<br>
 */
public class CarDAO extends AbstractDAO
{
    public static final  String       TABLE_NAME                        = "Car";
    private static final String       COLUMN_NAME                       = "name";
    private static final String       COLUMN_MODELE                     = "modele";
    private static final String       COLUMN_SHORT_MODEL                = "short_model";
    private static final String       COLUMN_MILEAGE                    = "mileage";
    private static final String       COLUMN_IS_SYNC                    = "is_sync";
    private static final String       COLUMN_STATUS                     = "status";
    private static final String       COLUMN_SELECTED_CAR               = "selected_car";
    private static final String       COLUMN_LCDV                       = "lcdv";
    private static final String       COLUMN_URL_VISUEL                 = "visual_url";
    private static final String       COLUMN_PROTOCOLS_ELIGIBILITY      = "eligibility";
    private static final String       COLUMN_PRICE_PER_LITER            = "price_per_liter";
    private static final String       COLUMN_IS_ORDER                    = "is_order";
    private static final String       COLUMN_IMMAT                      = "immat";
    public static final  String       COLUMN_ORDER_ID                    = "order_id";
    private static final String       PK_COLUMN_VIN                     = "vin";
    private static final String       PK_COLUMN_USER_EMAIL              = "user_email";
    public static final  String       COLUMN_USER_EMAIL                 = "user_email";
    public static final  String       COLUMN_VIN                        = "vin";

    //language=sqlite
     private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(vin TEXT NOT NULL, " +
             "user_email TEXT NOT NULL, name TEXT, short_model TEXT, modele TEXT, mileage INTEGER, is_sync INTEGER NOT NULL" +
             " DEFAULT 0, status TEXT NOT NULL, selected_car INTEGER NOT NULL DEFAULT 0, lcdv TEXT, visual_url TEXT," +
             " eligibility TEXT, price_per_liter INTEGER DEFAULT 0 ,is_order INTEGER DEFAULT 0 ,immat TEXT, order_id TEXT ," +
             "PRIMARY KEY (" + PK_COLUMN_VIN + " , "
             + PK_COLUMN_USER_EMAIL + "));";
    /**
     * Nearly every query filters on user_email, and the primary key leads with vin, so this
     * separate index serves the per-user lookups.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX car_" + PK_COLUMN_USER_EMAIL + "_index ON " + TABLE_NAME + "(" + PK_COLUMN_USER_EMAIL + ");";

    private static final String[] ALL_COLUMNS = new String[]{
            PK_COLUMN_VIN,
            PK_COLUMN_USER_EMAIL,
            COLUMN_NAME,
            COLUMN_SHORT_MODEL,
            COLUMN_MODELE,
            COLUMN_MILEAGE,
            COLUMN_IS_SYNC,
            COLUMN_STATUS,
            COLUMN_SELECTED_CAR,
            COLUMN_LCDV,
            COLUMN_URL_VISUEL,
            COLUMN_PROTOCOLS_ELIGIBILITY,
            COLUMN_PRICE_PER_LITER,
            COLUMN_IS_ORDER,
            COLUMN_IMMAT,
            COLUMN_ORDER_ID,
    };

    /**
     * Constructor
     */
    public CarDAO(Context context)
    {
        // Only the application context is kept, so this DAO does not hold on to an activity.
        super(context.getApplicationContext());
    }


    /**
     * Create table into database.
     *
     * @param db : Database in which we wants to create table
     */
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Test if the given word appears as a whole word in the given text.<br>
     *
     * @param pText : Text to search in
     * @param pWord : Word to search for (used as a regular expression)
     * @return Boolean indicating if the word was found.<br>
     */
    private static boolean isContain(String pText, String pWord)
    {
        // pWord is put into the regular expression unescaped, so characters such as "." or "(" in
        // it act as regex syntax. \b matches only at word-character boundaries.
        return Pattern.compile("\\b" + pWord + "\\b").matcher(pText).find();
    }

    /**
     * Test if exactly one car of the user matches the given car.<br>
     * When both vin and order id are set, a car stored under either of them matches.
     *
     * @param pUserCarBO : User car data to look for
     * @return Boolean indicating if the car exists.<br>
     */
    public synchronized boolean checkCarExists(UserCarBO pUserCarBO)
    {
        boolean exists = false;

        this.openDatabase();

        Cursor cursor;
        // An ordered car can be stored with its order id in the vin column. When both identifiers
        // are known, a row under either one counts as the same car.
        if (!TextUtils.isEmpty(pUserCarBO.getVin()) && !TextUtils.isEmpty(pUserCarBO.getOrderId()))
        {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VIN},
                    COLUMN_USER_EMAIL + " = ? " + " AND (" + COLUMN_VIN + " = ? OR " + COLUMN_VIN + " = ? )",
                    new String[]{
                            pUserCarBO.getUserEmail(),
                            pUserCarBO.getVin(),
                            pUserCarBO.getOrderId()
                    }, null, null, null);
        }
        else
        {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VIN},
                    COLUMN_USER_EMAIL + " = ? " + " AND " + COLUMN_VIN + " = ? ",
                    new String[]{
                            pUserCarBO.getUserEmail(),
                            pUserCarBO.getVin()
                    }, null, null, null);
        }

        if (cursor != null)
        {
            // Exactly one matching row is required. If both the order-id row and the vin row exist
            // for this user, the count is 2 and the result is false.
            exists = cursor.getCount() == 1;
            cursor.close();
        }

        this.closeDatabase();

        return exists;
    }

    //INSERT TO CAR TABLE
    /**
     * Method allowing to create UserCar.<br>
     *
     * @param pUserCarBO : User car data to be persisted
     * @return Boolean indicating if the creation was successful.<br>
     */
    public synchronized boolean insertCar(UserCarBO pUserCarBO)
    {
        boolean creationOK = false;

        if (pUserCarBO == null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if (pUserCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pUserCarBO.getVin() == null)
        {
            throw new IllegalArgumentException("Error in method insertCar (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, pUserCarBO.getVin());
        values.put(COLUMN_USER_EMAIL, pUserCarBO.getUserEmail());
        values.put(COLUMN_NAME, pUserCarBO.getName());
        values.put(COLUMN_MODELE, pUserCarBO.getModel());
        values.put(COLUMN_SHORT_MODEL, pUserCarBO.getShortModel());
        values.put(COLUMN_MILEAGE, pUserCarBO.getMileage());
        // Every inserted car gets status L, and listUserCars returns only rows with that status.
        values.put(COLUMN_STATUS, EnumCarStatus.L.name());
        // A new car is never selected; selection changes only through setSelectedCar.
        values.put(COLUMN_SELECTED_CAR, 0);
        values.put(COLUMN_LCDV, pUserCarBO.getLcdv());
        values.put(COLUMN_URL_VISUEL, pUserCarBO.getUrlVisuel());
        values.put(COLUMN_IS_ORDER, pUserCarBO.isOrder() ? 1 : 0);
        values.put(COLUMN_ORDER_ID, pUserCarBO.getOrderId());
        values.put(COLUMN_IMMAT, pUserCarBO.getImmat());
        if (pUserCarBO.getProtocolsEligibility() != null)
            values.put(COLUMN_PROTOCOLS_ELIGIBILITY, pUserCarBO.getProtocolsEligibility()
                    .toString());

        long insertId = database.insert(TABLE_NAME, null, values);

        this.closeDatabase();

        // Check if insertion is ok.
        if (insertId != -1)
        {
            creationOK = true;
        }
        return creationOK;
    }

    /**
     * Method allowing to update UserCar by remote request.
     * The stored car is matched by its vin or by its order id, so the vin can be switched.
     *
     * @param pUserCarBO : User car data to be persisted
     */
    public synchronized void updateUserCarWithRemote(UserCarBO pUserCarBO)
    {
        if (pUserCarBO == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : userCarBO parameter cannot be null !");
        }

        if (pUserCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pUserCarBO.getVin() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCarWithRemote (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        ContentValues values = toContentValues(pUserCarBO);
        // Matching the vin column against both the vin and the order id lets a row stored under
        // the order id be rewritten with the real vin. If both rows exist, both are overwritten
        // with the same vin, and that update conflicts with the primary key.
        try
        {
            database.update(TABLE_NAME, values, COLUMN_USER_EMAIL + " = ? AND (" + COLUMN_VIN + " = ? OR " + COLUMN_VIN + " = ? )",
                    new String[]{
                            pUserCarBO.getUserEmail(),
                            pUserCarBO.getVin(),
                            pUserCarBO.getOrderId()
                    });
        }
        finally
        {
            this.closeDatabase();
        }
    }

    /**
     * Builds the row used by the remote update. Name, selected flag and price per liter are left
     * out, so an update keeps their stored values. Status is always reset to L.
     */
    private ContentValues toContentValues(UserCarBO pUserCarBO)
    {
        // Set new values to persist in User Car table.
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, pUserCarBO.getVin());
        values.put(COLUMN_USER_EMAIL, pUserCarBO.getUserEmail());
        values.put(COLUMN_MODELE, pUserCarBO.getModel());
        values.put(COLUMN_SHORT_MODEL, pUserCarBO.getShortModel());
        values.put(COLUMN_MILEAGE, pUserCarBO.getMileage());
        values.put(COLUMN_STATUS, EnumCarStatus.L.name());
        values.put(COLUMN_LCDV, pUserCarBO.getLcdv());
        values.put(COLUMN_URL_VISUEL, pUserCarBO.getUrlVisuel());
        if (pUserCarBO.getProtocolsEligibility() != null)
            values.put(COLUMN_PROTOCOLS_ELIGIBILITY, pUserCarBO.getProtocolsEligibility().toString());
        values.put(COLUMN_IS_ORDER, pUserCarBO.isOrder() ? 1 : 0);
        values.put(COLUMN_ORDER_ID, pUserCarBO.getOrderId());
        return values;
    }

    /**
     * Method allowing to update UserCar.<br>
     *
     * @param pUserCarBO : User car data to be persisted
     * @return Boolean indicating if the update was successful.<br>
     */
    public synchronized boolean updateUserCar(UserCarBO pUserCarBO)
    {
        boolean updateOK = false;

        if (pUserCarBO == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if (pUserCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pUserCarBO.getVin() == null)
        {
            throw new IllegalArgumentException("Error in method updateUserCar (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, pUserCarBO.getName());
        values.put(COLUMN_MILEAGE, pUserCarBO.getMileage());
        values.put(COLUMN_PRICE_PER_LITER, pUserCarBO.getPricePerLiter());
        try
        {
            // Only name, smart-apps protocol, mileage and price per liter are changed. The result
            // is true when at least one row matched the email and vin pair.
            int update = database.update(TABLE_NAME, values, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ", new String[]{
                    pUserCarBO.getUserEmail(),
                    pUserCarBO.getVin()
            });

            if (update > 0)
            {
                updateOK = true;
            }
        }
        finally
        {
            this.closeDatabase();
        }
        return updateOK;
    }

    /**
     * The car was stored while ordered, under its order id in the vin column: now that it is
     * delivered, its row gets the real vin and the remote data.
     *
     * @param pUserCarBO : the delivered car, with its vin and order id
     * @return Boolean indicating if a row stored under the order id was updated.<br>
     */
    public synchronized boolean updateCarDeliveredWithRemote(UserCarBO pUserCarBO)
    {
        if (pUserCarBO == null || pUserCarBO.getUserEmail() == null || pUserCarBO.getVin() == null)
        {
            throw new IllegalArgumentException("Error in method updateCarDeliveredWithRemote (CarDAO) : car, userEmail and vin cannot be null !");
        }

        this.openDatabase();

        int update = 0;
        try
        {
            update = database.update(TABLE_NAME, toContentValues(pUserCarBO), COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ",
                    new String[]{
                            pUserCarBO.getUserEmail(),
                            pUserCarBO.getOrderId()
                    });
        }
        finally
        {
            this.closeDatabase();
        }
        return update > 0;
    }

    /**
     * Removes all the cars of the user.<br>
     *
     * @param pUserEmail : Email of user
     * @return the number of cars removed.<br>
     */
    public synchronized int deleteAllUserCars(String pUserEmail)
    {
        if (pUserEmail == null)
        {
            throw new IllegalArgumentException("Error in method deleteAllUserCars (CarDAO) : userEmail parameter cannot be null !");
        }

        this.openDatabase();

        int delete = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[]{pUserEmail});

        this.closeDatabase();

        return delete;
    }

    /**
     * Method allowing to remove UserCar.<br>
     *
     * @param pUserCarBO : User car data to be removed
     * @return Boolean indicating if the deletion was successful.<br>
     */
    public synchronized boolean deleteUserCar(UserCarBO pUserCarBO)
    {
        boolean deleteOK = false;

        if (pUserCarBO == null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : userCarBO parameter cannot be null !");
        }

        if (pUserCarBO.getUserEmail() == null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pUserCarBO.getVin() == null)
        {
            throw new IllegalArgumentException("Error in method deleteUserCar (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        int delete = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ", new String[]{
                pUserCarBO.getUserEmail(),
                pUserCarBO.getVin()
        });

        this.closeDatabase();

        // The primary key allows at most one row per email and vin pair, so 1 means the car was
        // removed and 0 means it was not found.
        if (delete == 1)
        {
            deleteOK = true;
        }
        return deleteOK;
    }

    //QUERY ON CAR TABLE
    /**
     * get an UserCar.<br>
     *
     * @param pUserEmail : Email of user
     * @param pVin       : Vin of user car
     * @return UserCar which has been requested.<br>
     */
    public synchronized UserCarBO getUserCar(String pUserEmail, String pVin)
    {
        UserCarBO userCarBO = null;

        if (pUserEmail == null)
        {
            throw new IllegalArgumentException("Error in method getUserCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pVin == null)
        {
            throw new IllegalArgumentException("Error in method getUserCar (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        // Search User Car
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? " + " AND " + COLUMN_VIN + " = ? ", new String[]{
                        pUserEmail,
                        pVin
                },
                null, null, null);

        // The primary key makes this a single-row lookup. If nothing matches, the method returns
        // null.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            userCarBO = cursorToUserCarData(cursor);
        }
        if (cursor != null)
        {
            cursor.close();
        }

        this.closeDatabase();

        return userCarBO;
    }

    /**
     * Get the current selected Car for the given User.<br>
     *
     * @param pUserEmail : Email of user
     * @return UserCarBO
     */
    public synchronized UserCarBO getSelectedCar(String pUserEmail)
    {
        UserCarBO userCar = null;
        if (pUserEmail != null)
        {
            // Open connection.
            this.openDatabase();

            // Search selected user car.
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? "
                            + " AND " + COLUMN_SELECTED_CAR + " = ? ",
                    new String[]{pUserEmail, "1"},
                    null, null, null);

            // Get selected user car from database.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                userCar = cursorToUserCarData(cursor);
            }
            if (cursor != null)
            {
                cursor.close();
            }
            // Close connection.
            this.closeDatabase();
        }
        return userCar;
    }

    /**
     * Set the selected Car for the given User (selected is a persistent data).<br>
     *
     * @param pUserEmail : Email of user
     * @param pVin       : Vin of user car
     */
    public synchronized void setSelectedCar(String pUserEmail, String pVin)
    {
        if (pUserEmail == null)
        {
            throw new IllegalArgumentException("Error in method setSelectedCar (CarDAO) : userEmail parameter cannot be null !");
        }

        if (pVin == null)
        {
            throw new IllegalArgumentException("Error in method setSelectedCar (CarDAO) : vin parameter cannot be null !");
        }

        // Get all UserCar from a given User.
        List<UserCarBO> userCarBOs = listUserCars(pUserEmail);

        // Open connection.
        this.openDatabase();

        for (UserCarBO userCarBO : userCarBOs)
        {
            if (userCarBO.getVin()
                    .equals(pVin))
            {
                userCarBO.setSelected(true);
            }
            else
            {
                userCarBO.setSelected(false);
            }

            // Set new values to persist in User Car table.
            ContentValues values = new ContentValues();
            // The boolean is stored as 1 or 0, which getSelectedCar and cursorToUserCarData rely
            // on.
            values.put(COLUMN_SELECTED_CAR, userCarBO.isSelected());

            // Update User Car
            this.database.updateWithOnConflict(TABLE_NAME, values, COLUMN_USER_EMAIL + " = ? "
                            + " AND " + COLUMN_VIN + " = ? ",
                    new String[]{userCarBO.getUserEmail(), userCarBO.getVin()}, SQLiteDatabase.CONFLICT_REPLACE);
        }

        // Close connection.
        this.closeDatabase();
    }

    /**
     * Method allowing to list Cars from database.<br>
     *
     * @param pUserEmail : Email of user
     * @return list of UserCarBO.<br>
     */
    public synchronized List<UserCarBO> listUserCars(String pUserEmail)
    {
        List<UserCarBO> listUserCars = new ArrayList<>();

        // Open connection.
        this.openDatabase();

        if (pUserEmail != null)
        {
            // Search list user Cars.
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_STATUS + " = ? ",
                    new String[]{pUserEmail, EnumCarStatus.L.name()}, null,
                    null, null);

            // Get list user Cars from database.
            listUserCars = cursorToUserCarsList(cursor);

            //We close cursor.
            cursor.close();
        }

        // Close connection.
        this.closeDatabase();

        return listUserCars;
    }

    /**
     * Lists the user's cars of one maker (worked out from each vin).<br>
     *
     * @param pUserEmail : Email of user
     * @param pMaker     : the car maker
     * @return list of UserCarBO.<br>
     */
    public synchronized List<UserCarBO> listUserCarsByCarMaker(String pUserEmail, EnumCarMaker pMaker)
    {
        List<UserCarBO> listUserCars = new ArrayList<>();

        this.openDatabase();

        if (pUserEmail != null)
        {
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_STATUS + " = ? ",
                    new String[]{pUserEmail, EnumCarStatus.L.name()}, null,
                    null, null);

            listUserCars = cursorToUserCarsListByCarMaker(cursor, pMaker);

            cursor.close();
        }

        this.closeDatabase();

        return listUserCars;
    }

    /**
     * Convert Cursor to user Cars list.<br>
     *
     * @param pCursor : Cursor which contains database user Cars
     * @return List of user Cars.<br>
     */
    private List<UserCarBO> cursorToUserCarsList(Cursor pCursor)
    {
        List<UserCarBO> listUserCars = new ArrayList<>();
        UserCarBO userCarBO;

        if (pCursor != null)
        {
            pCursor.moveToFirst();

            while (!pCursor.isAfterLast())
            {
                userCarBO = cursorToUserCarData(pCursor);
                listUserCars.add(userCarBO);
                pCursor.moveToNext();
            }
        }

        return listUserCars;
    }

    /**
     * The maker is worked out from the vin in cursorToUserCarData, so filtering happens in memory
     * after every row has been read.
     */
    private List<UserCarBO> cursorToUserCarsListByCarMaker(Cursor pCursor, EnumCarMaker pMaker)
    {
        List<UserCarBO> listUserCars = new ArrayList<>();
        UserCarBO userCarBO;

        if (pCursor != null)
        {
            pCursor.moveToFirst();

            while (!pCursor.isAfterLast())
            {
                userCarBO = cursorToUserCarData(pCursor);
                if (userCarBO.getCarMaker() == pMaker)
                {
                    listUserCars.add(userCarBO);
                }
                pCursor.moveToNext();
            }
        }

        return listUserCars;
    }

    /**
     * Convert Cursor to user Car data.<br>
     *
     * @param pCursor : Cursor which contains user Car data
     * @return User Car data.<br>
     */
    private UserCarBO cursorToUserCarData(Cursor pCursor)
    {
        UserCarBO userCarBO = new UserCarBO();

        userCarBO.setVin(pCursor.getString(pCursor.getColumnIndex(COLUMN_VIN)));
        userCarBO.setUserEmail(pCursor.getString(pCursor.getColumnIndex(COLUMN_USER_EMAIL)));
        userCarBO.setName(pCursor.getString(pCursor.getColumnIndex(COLUMN_NAME)));
        userCarBO.setModel(pCursor.getString(pCursor.getColumnIndex(COLUMN_MODELE)));
        userCarBO.setShortModel(pCursor.getString(pCursor.getColumnIndex(COLUMN_SHORT_MODEL)));
        userCarBO.setMileage(pCursor.getLong(pCursor.getColumnIndex(COLUMN_MILEAGE)));
        userCarBO.setSelected(pCursor.getInt(pCursor.getColumnIndex(COLUMN_SELECTED_CAR)) > 0);
        userCarBO.setLcdv(pCursor.getString(pCursor.getColumnIndex(COLUMN_LCDV)));
        userCarBO.setUrlVisuel(pCursor.getString(pCursor.getColumnIndex(COLUMN_URL_VISUEL)));
        // This must run after setVin, because the maker comes from the vin that was just read.
        userCarBO.assignCarMakerFromVIN(userCarBO.getVin());
        userCarBO.setImmat(pCursor.getString(pCursor.getColumnIndex(COLUMN_IMMAT)));
        userCarBO.setIsOrder(pCursor.getInt(pCursor.getColumnIndex(COLUMN_IS_ORDER)) == 1);
        userCarBO.setOrderId(pCursor.getString(pCursor.getColumnIndex(COLUMN_ORDER_ID)));

        // The column holds the List.toString form written on save. For example, "[A, B]" becomes
        // "A, B" and then the entries "A" and "B". "[]" and "" both give an empty list.
        String protocols = pCursor.getString(pCursor.getColumnIndex(COLUMN_PROTOCOLS_ELIGIBILITY));
        ArrayList<String> protocolsEligibility = new ArrayList<>();

        if (protocols != null)
        {
            protocols = protocols.replace("[", "");
            protocols = protocols.replace("]", "");
            if (protocols.length() > 0)
            {
                String[] split = protocols.split(",");
                for (String s : split)
                {
                    protocolsEligibility.add(s.trim());
                }
            }
        }

        userCarBO.setProtocolsEligibility(protocolsEligibility);

        // The column is declared INTEGER but is read back as a float.
        userCarBO.setPricePerLiter(pCursor.getFloat(pCursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return userCarBO;
    }
    //END QUERY ON CAR TABLE


    /**
     * Test if uses car image exists.<br>
     *
     * @param pVin : Vin of car
     * @return Boolean indicating if the query could be run.<br>
     */

    public synchronized boolean deleteCarImage(String pVin)
    {
        boolean canDelete = false;

        if (pVin == null)
        {
            throw new IllegalArgumentException("Error in method deleteCarImage (CarDAO) : vin parameter cannot be null !");
        }
        this.openDatabase();

        // Test if uses car image exists
        Cursor cursor = this.database
                .query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{pVin}, null, null,
                        null);

        // The result depends only on whether a cursor was returned, not on whether any row matched
        // the vin.
        if (cursor != null)
        {
            canDelete = true;
            cursor.close();
        }

        this.closeDatabase();

        return canDelete;
    }

    /**
     * Test if user uses a particular car image.<br>
     *
     * @param pLcdv : LCDV of car
     * @return Boolean
     */

    public synchronized boolean usersOwnCarImage(String pLcdv)
    {
        boolean cannotDelete = false;

        if (pLcdv == null)
        {
            throw new IllegalArgumentException("Error in method usersOwnCarImage (CarDAO) : vin parameter cannot be null !");
        }

        this.openDatabase();

        // Test if uses car image exists.
        Cursor cursor = this.database
                .query(TABLE_NAME, ALL_COLUMNS, COLUMN_LCDV + " = ? ", new String[]{pLcdv}, null, null,
                        null);

        // The lcdv is matched across all users' rows. True means at least one stored car still
        // refers to this lcdv.
        if (cursor != null && cursor.getCount() > 0)
        {
            cannotDelete = true;
        }

        if (cursor != null)
        {
            cursor.close();
        }

        this.closeDatabase();

        return cannotDelete;
    }

    /**
     * The vin is matched across all users, not only the current one.
     */
    public synchronized boolean usersOwnCar(String pVin)
    {
        this.openDatabase();

        // Test if any user owns a car with this vin.
        Cursor cursor = this.database
                .query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{pVin}, null, null,
                        null);

        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
        {
            cursor.close();
        }

        this.closeDatabase();

        return found;
    }
}
