package com.peldeto.mmx.car.protocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.util.Constant;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO of grouped trips stored in the TripGroup table
 */

public class TripGroupDAO extends AbstractDAO{

    /** Name of the table in the database, required for TripBO */
    public static final String TABLE_NAME = "TripGroup";
    /** Name of the vin column in the database table, required for TripBO */
    public static final String COLUMN_VIN = "vin";
    /** Name of the groupId column in the database table, required for TripBO */
    public static final String COLUMN_GROUP_ID = "groupId";
    /** Name of the length of the trip column in the database table, required for TripBO */
    public static final String COLUMN_TRAVEL_TIME = "travelTime";
    /** Name of the distance of the trip column in the datbase table, required for TripBO */
    public static final String COLUMN_DISTANCE = "distance";
    /** Name of the consumption of the trip column in the datbase table, required for TripBO */
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";

    /** Name of the start date column in the database table, required for CarInfoBO */
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    /** Name of the start mileage column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_MILEAGE = "startMileage";
    /** Name of the start PQI column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
    /** Name of the start latitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    /** Name of the start longitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    /** Name of the start altitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    /** Name of the start address column in the database table, required for CarInfoBO */
    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";

    /** Name of the end date column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_DATE_TIME = "endDateTime";
    /** Name of the end mileage column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_MILEAGE = "endMileAge";
    /** Name of the end PQI column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";
    /** Name of the end latitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    /** Name of the end longitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    /** Name of the end altitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    /** Name of the end address column in the database table, required for CarInfoBO */
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";

    /** Name of the destination latitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    /** Name of the destination longitude column in the database table, required for CarInfoBO */
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    /** Name of the destination address column in the database table, required for CarInfoBO */
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";

    /** Name of the nextMaintenanceDistance column in the database table, required for CarInfoBO. */
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    /** Name of the nextMaintenanceDays column in the database table, required for CarInfoBO. */
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    /** Name of the maintenancePassed column in the database table, required for CarInfoBO. */
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";

    /** Name of the fuel level column in the database table, required for CarInfoBO */
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    /** Name of the fuel autonomy column in the database table, required for CarInfoBO. */
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    /** Name of the other energy type column in the database table, required for CarInfoBO */
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    /** Name of the other energy level column in the database table, required for CarInfoBO */
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    /** Name of the other energy autonomy column in the database table, required for CarInfoBO */
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";

     protected static final String COLUMN_CATEGORY_ID = "categoryId";

    /** Name of the pricePerLiter column in the database table */
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";

    /** Name of the source column in the database table */
    protected static final String COLUMN_SOURCE = "source";

    /**
     * Coordinates, fuel values and price are declared INTEGER, yet floats are written into them;
     * SQLite stores the actual value given, so fractions are kept, which is why reads use
     * getFloat.
     */
    private static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + COLUMN_TRAVEL_TIME + " INTEGER ,"
            + COLUMN_DISTANCE + " INTEGER ,"
            + COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER,"
            + COLUMN_START_DATE_TIME + " INTEGER ,"
            + COLUMN_START_MILEAGE + " INTEGER ,"
            + COLUMN_START_POSITION_PQI + " INTEGER ,"
            + COLUMN_START_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_ALTITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT ,"
            //end info
            + COLUMN_END_DATE_TIME + " INTEGER ,"
            + COLUMN_END_MILEAGE + " INTEGER ,"
            + COLUMN_END_POSITION_PQI + " INTEGER ,"
            + COLUMN_END_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_ALTITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT ,"
            + COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT ,"
            //maintenance
            + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ,"
            + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ,"
            + COLUMN_MAINTENANCE_PASSED + " INTEGER ,"
            //fuel
            + COLUMN_FUEL_LEVEL + " INTEGER ,"
            + COLUMN_FUEL_AUTONOMY + " INTEGER ,"
            //other energy
            + COLUMN_OTHER_ENERGY_TYPE + " INTEGER ,"
            + COLUMN_OTHER_ENERGY_LEVEL + " INTEGER ,"
            + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER ,"
            + COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 ,"
            + COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ,"
            + COLUMN_SOURCE + " TEXT DEFAULT 'MERGED' "
            +");";

    /**
     * Created alongside the table, since all reads and deletes filter by VIN.
     */
    public final static String SQL_CREATE_INDEX_VIN = "CREATE INDEX idx_group_vin ON " + TABLE_NAME
                                                              + " (" + COLUMN_VIN + ");";

    /**
     * The order here does not matter to the readers, which look every column up by name through
     * getColumnIndex.
     */
    private static final String[] ALL_COLUMNS = new String[]{COLUMN_VIN, COLUMN_GROUP_ID, COLUMN_TRAVEL_TIME, COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION,
                                                             COLUMN_START_DATE_TIME, COLUMN_START_MILEAGE, COLUMN_START_POSITION_PQI, COLUMN_START_POSITION_LATITUDE,
                                                             COLUMN_START_POSITION_LONGITUDE, COLUMN_START_POSITION_ALTITUDE, COLUMN_START_POSITION_ADDRESS_TEXT,
                                                             COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_END_POSITION_PQI, COLUMN_END_POSITION_LATITUDE,
                                                             COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_ADDRESS_TEXT,
                                                             COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT,
                                                             COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED,
                                                             COLUMN_FUEL_LEVEL, COLUMN_FUEL_AUTONOMY,
                                                             COLUMN_OTHER_ENERGY_TYPE, COLUMN_OTHER_ENERGY_LEVEL, COLUMN_OTHER_ENERGY_AUTONOMY,
                                                             COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE};


    /**
     * Only the columns read by getCarInfoFromLastTrip plus those the query needs; adding a read
     * there requires adding the column here too, or getColumnIndex returns -1.
     */
    private static final String[] CAR_INFO_END_COLUMNS = new String[]{COLUMN_VIN,COLUMN_GROUP_ID,COLUMN_END_DATE_TIME,COLUMN_END_MILEAGE,
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE,
            COLUMN_MAINTENANCE_PASSED,COLUMN_END_POSITION_LONGITUDE,COLUMN_END_POSITION_LATITUDE,
            COLUMN_FUEL_LEVEL,COLUMN_FUEL_AUTONOMY,COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE};

    public TripGroupDAO(Context context) {
        super(context);
    }


    /**
     * Must be called once when the database is first created; running it again fails because the
     * table and index already exist.
     */
    public static void createTable(SQLiteDatabase database){
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX_VIN);
    }
    /**
     * Convert a Cursor into a list of TripBO Objects.
     *
     * @param cursor the cursor to be converted.
     * @return the list of converted trips.
     */
    protected List<TripBO> cursorToTripBOList(final Cursor cursor) {
        // Always returns a list, empty when the cursor is null or has no rows.
        final List<TripBO> resultTripList = new ArrayList<>();
        // check that cursor is not null
        if (cursor != null) {
            // go to the first position
            cursor.moveToFirst();
            // while we didn't reach the end of the cursor
            while (!cursor.isAfterLast()) {
                // convert the cursor to a TripBO and push it into our ArrayList
                TripBO tempTrip = cursorToTripBO(cursor);
                resultTripList.add(tempTrip);
                // move to next item
                cursor.moveToNext();
            }
        }
        return resultTripList;
    }

    /**
     * Convert a Cursor into a TripBO Object.
     *
     * @param cursor the cursor to be converted.
     * @return the converted trip.
     */
    private TripBO cursorToTripBO(final Cursor cursor) {
        final TripBO resultTrip = new TripBO();

        // Source is read from the row but never written by tripBOtoContentValues, so it reflects
        // the column default unless set elsewhere.
        resultTrip.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        resultTrip.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        resultTrip.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID)));

        // The travel time column holds milliseconds and TripBO length is in seconds, so this
        // division undoes the multiplication made on write; 1,500,000 stored becomes a length of
        // 1500, and any remainder below one second is dropped.
        resultTrip.setLength((cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000));
        resultTrip.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
        resultTrip.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

        CarInfoBO startCarInfo = new CarInfoBO();
        startCarInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        // The group id is used as the trip number for both car infos, tying each snapshot back to
        // its row.
        startCarInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));

        final long dateStart = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
        // Dates are stored as epoch milliseconds; a null column reads as 0 and becomes the epoch
        // date.
        startCarInfo.setDateInfo(new Date(dateStart));

        startCarInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
        // These maintenance values come from the single row shared with the end info, since the
        // table keeps no start-side copy of them.
        startCarInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        startCarInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        // Only the value 1 maps to true; 0, null (read as 0) and any other number give false.
        boolean maintenancePassed = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1;
        startCarInfo.setMaintenancePassed(maintenancePassed);
        startCarInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
        startCarInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
        startCarInfo.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));

        // Fuel level and autonomy also come from the single end-of-trip columns, so start and end
        // car info carry the same fuel values.
        startCarInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        startCarInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));

        resultTrip.setCarInfoStart(startCarInfo);

        CarInfoBO endCarInfo = new CarInfoBO();

        endCarInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        endCarInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));

        final long dateEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
        endCarInfo.setDateInfo(new Date(dateEnd));

        // The end mileage is read as a float while the start mileage above is read as a long; both
        // columns are declared INTEGER.
        endCarInfo.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
        endCarInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        endCarInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        maintenancePassed = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1;
        endCarInfo.setMaintenancePassed(maintenancePassed);

        endCarInfo.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
        endCarInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
        endCarInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));

        endCarInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        endCarInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));


        resultTrip.setCarInfoEnd(endCarInfo);
        resultTrip.setCategoryId((cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID))));
        resultTrip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return resultTrip;
    }

    /**
     * Get a list of all trips stored in database for a vehicle.
     * @param vin the vehicle VIN
     * @return list of TripBO with a positive start date recorded in database for this VIN, in descending order of start date
     */
    public List<TripBO> getAllTrips(String vin) {
        // A null VIN is rejected up front because it cannot be bound as a query argument.
        if(vin == null){
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        final List<TripBO> resultTripList;

        // open again the database
        openDatabase();

        // get the cursor of the database

        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  "+COLUMN_START_DATE_TIME+"> 0", new String[]{vin}, null, null, COLUMN_START_DATE_TIME + " DESC");
        // convert the cursor to list
        resultTripList = cursorToTripBOList(cursor);
        // close the cursor to avoid memory leaks
        cursor.close();

        // close the database
        closeDatabase();

        return resultTripList;
    }

    /**
     * Get a list of all trips stored in database for a vehicle constrained by dates.
     * @param vin the vehicle VIN
     * @param startDate the lower bound of the trip start date
     * @param endDate the upper bound of the trip start date
     * @return list of TripBO recorded in database for this VIN in descending order of start date
     */
    public List<TripBO> getTripsByDates(String vin, Date startDate, Date endDate) {

        if(vin == null){
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        final List<TripBO> resultTripList;

        // open again the database
        openDatabase();

        // get the cursor of the database
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH,"%s = ? AND (%s BETWEEN ? AND ? )",COLUMN_VIN,COLUMN_START_DATE_TIME), new String[]{vin, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())}, null, null, COLUMN_START_DATE_TIME + " DESC");
        // convert the cursor to list
        resultTripList = cursorToTripBOList(cursor);
        // close the cursor to avoid memory leaks
        cursor.close();

        // close the database
        closeDatabase();

        return resultTripList;
    }

    /**
     * Get a trip for the specified ID from database for a vehicle.
     * @param vin the vehicle VIN
     * @param idTrip the trip identifier
     * @return null if no trip found with the specified the trip identifier
     */
    public TripBO getTripById(String vin, long idTrip) {

        TripBO resultTrip = null;
        // Kept outside the try so the finally block can close it; it stays null if the query
        // throws before returning.
        Cursor cursor = null;
        openDatabase();
        try {
            /*
                Perform the query of the trip for the given Vehicle Identification Number and trip number.
             */
            final SQLiteDatabase database = this.database;
            cursor = database.query(TABLE_NAME,ALL_COLUMNS,COLUMN_VIN + " = ? AND "+COLUMN_GROUP_ID + " = ?",new String[]{vin,String.valueOf(idTrip)},null,null,null);

            // The VIN and group id pair matches at most one row because the group id is the
            // primary key; zero rows leaves resultTrip null.
            if(cursor.getCount() == 1){
                // Needed because a fresh cursor is positioned before the first row.
                cursor.moveToFirst();
                resultTrip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            //log error
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getTrip",e,"Could not retrieve information from vehicle = %s and idTrip = %d",vin,idTrip);
        } finally {
            //closes cursor and database
            if(cursor == null) {
                // no cursor to close
            } else {
                cursor.close();
            }
            // Closed in finally so the database is released on both success and failure; errors
            // are logged and the method returns null instead of throwing.
            closeDatabase();
        }
        return resultTrip;
    }

    /**
     * Retrieves a specific subset of information (CarInfoBO) from the trip database.
     *
     * @param vin car vin
     * @return may return:
     *          <ul>
     *              <li>{@code null} if no trip was found.</li>
     *              <li>last trip's car info</li>
     *          </ul>
     */
    public CarInfoBO getCarInfoFromLastTrip(String vin){
        CarInfoBO info = null;
        Cursor cursor = null;
        openDatabase();
        try{
            final SQLiteDatabase database = this.database;
            // The last trip here is the one with the latest start date, whereas getLastTrip uses
            // the highest group id; both pick the same row only if group ids follow start date
            // order.
            cursor = database.query(TABLE_NAME,CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ",new String[]{vin},null,null,COLUMN_START_DATE_TIME + " DESC",String.valueOf(1));
            // The limit of 1 means the count is either 0 or 1; with no trip for this VIN the
            // method returns null.
            if(cursor.getCount() == 1){
                cursor.moveToFirst();
                info = new CarInfoBO();
                
                info.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                info.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
                final long date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                info.setDateInfo(new Date(date));
                info.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                info.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                info.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                final boolean maintenancePassed = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1;
                info.setMaintenancePassed(maintenancePassed);
                info.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                info.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                // Fuel level and autonomy are read as float here, as in cursorToTripBO, so any
                // fraction is kept on this path.
                info.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                info.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }
        }catch (Exception e){
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getCarInfoFromLastTrip","v: Could not retrieve information from last trip from database=>",e);
        }finally {
            if(cursor == null) {
                // nothing to close
            } else {
                cursor.close();
            }
            closeDatabase();
        }
        return info;
    }


    /**
     * Get last trip for a vehicle VIN.
     *
     * @param vin car vin
     * @return last recorded trip (highest group identifier)
     */
    public TripBO getLastTrip(String vin) {

        TripBO resultTrip = null;
        Cursor cursor = null;
        openDatabase();
        try {
            /*
                Perform the query of the last trip for the given Vehicle Identification Number.
             */
            final SQLiteDatabase database = this.database;
            // Ordering by group id relies on AUTOINCREMENT handing out ever larger ids, so the
            // most recently inserted row counts as the last trip regardless of its dates.
            cursor = database.query(TABLE_NAME,ALL_COLUMNS,COLUMN_VIN + " = ? ",new String []{vin},null,null,COLUMN_GROUP_ID + " DESC",String.valueOf(1));
            if(cursor.getCount() == 1){
                cursor.moveToFirst();
                resultTrip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            //log error
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getCarInfoFromLastTrip","v: 2.1.23 Could not retrieve information from last trip from database=>",e);
        } finally {
            //closes cursor and database
            if(cursor == null) {
                // nothing to close
            } else {
                cursor.close();
            }
            closeDatabase();
        }
        return resultTrip;
    }


    /**
     * Get first recorded trip for a vehicle VIN.
     *
     * @param vin car vin
     * @return first recorded trip.
     */
    public TripBO getFirstTrip(String vin) {

        TripBO resultTrip = null;
        Cursor cursor = null;
        openDatabase();
        try {
            /*
                Perform the query of the first trip for the given Vehicle Identification Number.
             */
            final SQLiteDatabase database = this.database;
            // The lowest group id is the earliest inserted row, which is not necessarily the
            // earliest start date.
            cursor = database.query(TABLE_NAME,ALL_COLUMNS,COLUMN_VIN + " = ? ",new String []{vin},null,null,COLUMN_GROUP_ID + " ASC",String.valueOf(1));
            if(cursor.getCount() == 1){
                cursor.moveToFirst();
                resultTrip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            //log error
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getCarInfoFromLastTrip","v: 2.1.23 Could not retrieve information from last trip from database=>",e);
        } finally {
            //closes cursor and database
            if(cursor == null) {
                // nothing to close
            } else {
                cursor.close();
            }
            closeDatabase();
        }
        return resultTrip;
    }

    /**
     * Retrieves last end position recorded for the selected vehicle.
     *
     * @param vin the vehicle VIN
     * @return a {@code null} if no location can be found or last recorded location.
     */
    public LocationBO getEndPositionOfLastTrip(String vin){
        if(vin == null){
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        LocationBO lastLocation = null;
        Cursor cursor = null;
        openDatabase();
        try{
            final SQLiteDatabase database = this.database;
            cursor = database.query(TABLE_NAME,new String[]{COLUMN_END_DATE_TIME,COLUMN_END_POSITION_LATITUDE,COLUMN_END_POSITION_LONGITUDE,COLUMN_END_POSITION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?",new String[]{vin},null,null,COLUMN_START_DATE_TIME + " DESC",String.valueOf(1));
            // The query is limited to one row, so this only checks whether the VIN has any trip at
            // all.
            if(cursor.getCount() == 1){
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE));
                // A row is rejected only when both the address is empty and the coordinates fail
                // the validity check; a row with an address but unusable coordinates, or with
                // coordinates but no address, is still returned.
                if(TextUtils.isEmpty(address) && !GeoUtils.isValidCoordinates(latitude,longitude)){
                    // no result because those coordinates are invalids
                }else{
                    lastLocation = new LocationBO();
                    final long date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    lastLocation.setDate(new Date(date));
                    lastLocation.setLatitude(latitude);
                    lastLocation.setLongitude(longitude);
                    lastLocation.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
                }
            }
        }catch (Exception e){
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getEndPositionOfLastTrip","v: 2.1.23 Could not retrieve last location from database=>",e);
        }finally {
            if(cursor == null) {
                // nothing to close
            } else {
                cursor.close();
            }
            closeDatabase();
        }

        return lastLocation;
    }

    /**
     * Retrieves last destination recorded for the selected vehicle.
     *
     * @param vin the vehicle VIN
     * @return a {@code null} if no location can be found or last recorded location.
     */
    public LocationBO getDestinationOfLastTrip(String vin){
        if(vin == null){
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        LocationBO lastLocation = null;
        Cursor cursor;
        openDatabase();
        try{
            final SQLiteDatabase database = this.database;
            cursor = database.query(TABLE_NAME,new String[]{COLUMN_END_DATE_TIME,COLUMN_DESTINATION_POSITION_LATITUDE,COLUMN_DESTINATION_POSITION_LONGITUDE,COLUMN_DESTINATION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?",new String[]{vin},null,null,COLUMN_START_DATE_TIME + " DESC",String.valueOf(1));
            if(cursor.getCount() == 1){
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE));
                // Same rule as for the end position: the destination is dropped only when it has
                // neither an address nor valid coordinates, so either one alone is enough to build
                // a LocationBO.
                if(TextUtils.isEmpty(address) && !GeoUtils.isValidCoordinates(latitude,longitude)){
                    // no result because those coordinates are invalids
                }else{
                    lastLocation = new LocationBO();
                    // The date comes from the end date column, not from a destination time, so the
                    // returned location carries the time the last trip ended.
                    final long date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    lastLocation.setDate(new Date(date));
                    lastLocation.setLatitude(latitude);
                    lastLocation.setLongitude(longitude);
                    lastLocation.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
                }
            }
            // The cursor is closed inside the try, unlike the other readers that close it in
            // finally.
            cursor.close();
        }catch (Exception e){
            Logger.get().e(this.getClass(),Constant.LOGGER_LIB_NAME,"getDestinationOfLastTrip","v: 2.1.23 Could not retrieve last destination from database=>",e);
        }finally {
            closeDatabase();
        }

        return lastLocation;
    }
    /**
     * Delete a trip for a vehicle VIN.
     * @param vin car vin
     * @param groupId the trip group identifier
     * @return the number of rows deleted from DB
     */
    public int deleteTrip(String vin, long groupId) {
        //open Database
        openDatabase();
        //local variable for number of rows deleted from DB.
        int nbRowsDeleted;
        // Returns 0 when no row has this VIN and group id, and at most 1 otherwise since the group
        // id is unique.
        nbRowsDeleted = database.delete(TABLE_NAME,COLUMN_VIN + " = ? AND "+ COLUMN_GROUP_ID + " = ?",new String[]{vin,String.valueOf(groupId)});
        closeDatabase();
        return nbRowsDeleted;
    }

    /**
     * Delete all trips for a vehicle VIN.
     *
     * @param vin car vin
     * @return number of trips deleted from database.
     */
    public int deleteAllTrips(String vin) {
        //open Database
        openDatabase();
        // Removes every row for this VIN and returns their count, 0 for an unknown VIN.
        int deletedTrips = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{vin});
        closeDatabase();
        return deletedTrips;
    }

    /**
     *
     * Update trip information to database: category, price per liter and, when set, the start and end addresses
     *
     * @param trip to update
     */
    public void updateTrip(final TripBO trip) {

        openDatabase();

        // prepare the values to be updated in the database
        final ContentValues updatedValues = new ContentValues();
        // Category and price per liter are always written, so a TripBO with unset values
        // overwrites what is stored.
        updatedValues.put(COLUMN_CATEGORY_ID, trip.getCategoryId());
        updatedValues.put(COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());
        // Start and end addresses are written only when present and non-empty, so a null or empty
        // address never clears one already stored.
        if (trip.getCarInfoStart() == null) {
            //no start car info
        } else if(TextUtils.isEmpty(trip.getCarInfoStart().getAddress())){
            //NO address start
        }else{
            updatedValues.put(COLUMN_START_POSITION_ADDRESS_TEXT,trip.getCarInfoStart().getAddress());
        }
        if (trip.getCarInfoEnd() == null) {
            //no end car info
        } else if(TextUtils.isEmpty(trip.getCarInfoEnd().getAddress())){
            //no address end
        }else{
            updatedValues.put(COLUMN_END_POSITION_ADDRESS_TEXT,trip.getCarInfoEnd().getAddress());
        }

        // update in the database (if there is a conflict, replace values)
        try {
            // Rows are matched by VIN and group id; a TripBO whose id has no row updates nothing
            // and reports no error.
            database.updateWithOnConflict(TABLE_NAME,
                    updatedValues,
                    String.format(Locale.ENGLISH,
                            "%s = ? AND %s = ?",
                            COLUMN_VIN,
                            COLUMN_GROUP_ID),
                    new String[]{trip.getCarID(),
                            String.valueOf(trip.getIdTrip())},
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
    }

    /**
     *
     * Update trips information to database: category, price per liter and, when set, the start and end addresses
     *
     * @param trips list of trips to update
     */
    public void updatesTrips(final List<TripBO> trips) {

        // One open and close covers the whole list; an exception on any trip stops the loop and
        // logs it, and updates already made stay applied because no transaction is used.
        try {
            openDatabase();
            // A null list throws here and is caught by the handler below, leaving the database
            // closed and nothing updated.
            for(TripBO trip: trips) {
                // prepare the values to be updated in the database
                final ContentValues updatedValues = new ContentValues();
                updatedValues.put(COLUMN_CATEGORY_ID, trip.getCategoryId());
                updatedValues.put(COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());
                if (trip.getCarInfoStart() == null) {
                    //no start car info
                } else if (TextUtils.isEmpty(trip.getCarInfoStart().getAddress())) {
                    //NO address start
                } else {
                    updatedValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, trip.getCarInfoStart().getAddress());
                }
                if (trip.getCarInfoEnd() == null) {
                    //no end car info
                } else if (TextUtils.isEmpty(trip.getCarInfoEnd().getAddress())) {
                    //no address end
                } else {
                    updatedValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getCarInfoEnd().getAddress());
                }

                // update in the database (if there is a conflict, replace values)

                database.updateWithOnConflict(TABLE_NAME,
                        updatedValues,
                        String.format(Locale.ENGLISH,
                                "%s = ? AND %s = ?",
                                COLUMN_VIN,
                                COLUMN_GROUP_ID),
                        new String[]{trip.getCarID(),
                                String.valueOf(trip.getIdTrip())},
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch(Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "bulkInsertTrips", "v: 2.1.23 Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }


    /**
     * Retrieves a list of trips for one car constraint by a range of dates and any number of categories.
     *
     * @param vin the vehicle VIN
     * @param startDate minimum start date for trip to retrieve
     * @param endDate maximum start date for trip to retrieve
     * @param categoryId identifiers of the category of trip to retrieve
     * @return the matching trips, possibly an {@code empty list}
     */
    public List<TripBO> getTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categoryId){
        List<TripBO> resultTripList;

        // no start date or end date then we have only categoryId
        if(startDate == null || endDate == null){
            resultTripList = getTripsByCategories(vin,categoryId);
        }else{
            if(vin == null){
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
            // open again the database
            openDatabase();

            // get the cursor of the database
            final Cursor cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS,
                    String.format(Locale.ENGLISH,"%s = ? AND (%s BETWEEN ? AND ?)  AND %s IN (%s)",COLUMN_VIN,COLUMN_START_DATE_TIME,COLUMN_CATEGORY_ID,TextUtils.join(",",categoryId)),
                    new String[]{vin, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())},
                    null,
                    null,
                    COLUMN_START_DATE_TIME + " DESC");
            // convert the cursor to list
            resultTripList = cursorToTripBOList(cursor);
            // close the cursor to avoid memory leaks
            cursor.close();
            // close the database
            closeDatabase();
        }
        return resultTripList;
    }

    /**
     * Retrieves a list of trips with a positive start date for one car constraint by any number of categories.
     *
     * @param vin the vehicle VIN
     * @param categoryId identifiers of the category of trip to retrieve
     * @return the matching trips, possibly an {@code empty list}
     */
    public List<TripBO> getTripsByCategories(String vin, List<Integer> categoryId){
        List<TripBO> resultTripList;

        if(vin == null){
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        // open again the database
        openDatabase();

        // get the cursor of the database
        final Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS,
                String.format(Locale.ENGLISH,"%s = ?  AND %s IN (%s)",COLUMN_VIN,COLUMN_CATEGORY_ID,TextUtils.join(",",categoryId)) + " AND  "+COLUMN_START_DATE_TIME+"> 0",
                new String[]{vin},
                null,
                null,
                COLUMN_START_DATE_TIME + " DESC");
        // convert the cursor to list
        resultTripList = cursorToTripBOList(cursor);
        // close the cursor to avoid memory leaks
        cursor.close();
        // close the database
        closeDatabase();
        return resultTripList;
    }

    /**
     * Delete category from trip
     * @param vin : vehicle VIN
     * @param categoryId : identify the Category which is deleted
     */


    public void deleteCategoryForTrips(String vin, int categoryId){
        try {
            openDatabase();
            final ContentValues values = new ContentValues();
            // Setting -1 restores the schema default for the category, which is the value meaning
            // a trip has no category.
            values.put(COLUMN_CATEGORY_ID,-1);

            // Every trip of this VIN that had the removed category is reset in one statement; if
            // none match, nothing changes and no error is raised.
            database.updateWithOnConflict(TABLE_NAME,
                    values,
                    String.format(Locale.ENGLISH,"%s = ? AND %s = ?",COLUMN_VIN,COLUMN_CATEGORY_ID),
                    new String[]{vin, String.valueOf(categoryId)},SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "deleteCategoryForTrips", "v: 2.1.23 Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }





    /**
     * Transform the TripBO object to a ContentValues object which can be stored in the database
     *
     * @param tripBO Object which should be transformed
     * @return the TripBO object represented as ContentValues
     */
    private ContentValues tripBOtoContentValues(final TripBO tripBO) {
        // The group id is never put here, so SQLite assigns it through AUTOINCREMENT on insert,
        // and the source column is left to its default.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VIN, tripBO.getCarID());
        CarInfoBO carInfoBOStart = tripBO.getCarInfoStart();
        CarInfoBO carInfoBOEnd = tripBO.getCarInfoEnd();
        // The start and end CarInfoBO and their dates are dereferenced without checks, so a TripBO
        // passed to insert must have both car infos and both dates set.
        contentValues.put(COLUMN_START_DATE_TIME, carInfoBOStart.getDateInfo().getTime());
        //Distance & Consumption
        contentValues.put(COLUMN_DISTANCE,tripBO.getDistance());
        contentValues.put(COLUMN_TRIP_FUEL_CONSUMPTION,tripBO.getConsumption());
        contentValues.put(COLUMN_START_MILEAGE, carInfoBOStart.getMileage());
        final float latitudeStart = carInfoBOStart.getLatitude();
        contentValues.put(COLUMN_START_POSITION_LATITUDE, latitudeStart);
        final float longitudeStart = carInfoBOStart.getLongitude();
        contentValues.put(COLUMN_START_POSITION_LONGITUDE, longitudeStart);
        contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, carInfoBOStart.getAddress());
        contentValues.put(COLUMN_END_DATE_TIME, carInfoBOEnd.getDateInfo().getTime());
        contentValues.put(COLUMN_END_MILEAGE, carInfoBOEnd.getMileage());
        float latitudeEnd = carInfoBOEnd.getLatitude();
        contentValues.put(COLUMN_END_POSITION_LATITUDE, latitudeEnd);
        float longitudeEnd = carInfoBOEnd.getLongitude();
        contentValues.put(COLUMN_END_POSITION_LONGITUDE, longitudeEnd);
        contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, carInfoBOEnd.getAddress());
        // Destination values are taken from the end car info, which is the only place the
        // destination columns are filled.
        contentValues.put(COLUMN_DESTINATION_POSITION_LATITUDE,carInfoBOEnd.getDestinationLatitude());
        contentValues.put(COLUMN_DESTINATION_POSITION_LONGITUDE, carInfoBOEnd.getDestinationLongitude());
        contentValues.put(COLUMN_DESTINATION_ADDRESS_TEXT,carInfoBOEnd.getDestinationAddress());
        //length is stored in milliseconds
        contentValues.put(COLUMN_TRAVEL_TIME, tripBO.getLength()*1000L);

        // Maintenance, fuel and autonomy values are stored once per row from the end car info; on
        // read they are copied into both the start and the end CarInfoBO, so the start snapshot
        // shows end-of-trip values.
        contentValues.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, carInfoBOEnd.getNextMaintenanceDistance());
        contentValues.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, carInfoBOEnd.getNextMaintenanceDays());
        final boolean maintenancePassed = carInfoBOEnd.isMaintenancePassed();
        // Stored as 1 or 0 because SQLite has no boolean type; reads compare against 1, so any
        // other value reads back as false.
        contentValues.put(COLUMN_MAINTENANCE_PASSED, maintenancePassed?1:0);

        contentValues.put(COLUMN_FUEL_LEVEL, carInfoBOEnd.getFuelLevel());
        contentValues.put(COLUMN_FUEL_AUTONOMY, carInfoBOEnd.getFuelAutonomy());

        contentValues.put(COLUMN_CATEGORY_ID, tripBO.getCategoryId());
        contentValues.put(COLUMN_PRICE_PER_LITER, tripBO.getPricePerLiter());

        return contentValues;
    }

    /**
     * Insert a list of each trip into the database
     *
     * @param tripList list of the TripBO objects which should be inserted into the database
     * @return the number of rows inserted into the database
     */
    public int bulkInsertTripBOs(final List<TripBO> tripList) {
        int nbInserts = 0;

        try {
            this.openDatabase();

            database.beginTransaction();
            ContentValues contentValues;

            // for each trip
            for (final TripBO trip : tripList) {
                // convert it to content values
                contentValues = tripBOtoContentValues(trip);
                // perform insert into database
                final long num = database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Only rows that were really inserted are counted; a list of 5 trips in which 2
                // conflict yields 3.
                if (num > 0) {
                    nbInserts++;
                }
            }

            // Marking the transaction successful after the loop commits all inserts together; if
            // an exception ends the loop early, this is skipped and endTransaction rolls back
            // every insert from this call, even though nbInserts may already be above zero.
            database.setTransactionSuccessful();
        } catch(Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "bulkInsertTrips", "v: 2.1.23 Unexpected error =>", e);
        } finally {
            // endTransaction must run whether or not the loop finished, so it sits in finally
            // before the database is closed; the order matters because the transaction belongs to
            // the open database.
            database.endTransaction();
            closeDatabase();
        }

        Logger.get().d(this.getClass(), Constant.LOGGER_LIB_NAME, "bulkInsertTrips", "v: 2.1.23 Nb of rows inserted = " + nbInserts);
        return nbInserts;
    }

    /**
     * Insert or replace a trip in the database
     *
     * @param tripBO to insert into the database
     * @return the rowId of inserted element
     */
    public long insertOrReplaceTripBO(final TripBO tripBO) {
        // Stays -1 when opening, converting or inserting throws, so callers can tell failure from
        // a real row id.
        long rowId = -1;

        try {
            this.openDatabase();
            ContentValues contentValues = tripBOtoContentValues(tripBO);

            // With CONFLICT_REPLACE, a row that clashes with an existing one is deleted and a new
            // one inserted, so columns not set by tripBOtoContentValues fall back to their schema
            // defaults, such as source becoming 'MERGED'.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch(Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "insertOrReplaceTripBO", "v: 2.1.23 Unexpected error =>", e);
        } finally {
            closeDatabase();
        }

        Logger.get().d(this.getClass(), Constant.LOGGER_LIB_NAME, "insertOrReplaceTripBO", "v: 2.1.23 rowId = " + rowId);
        return rowId;
    }
}
