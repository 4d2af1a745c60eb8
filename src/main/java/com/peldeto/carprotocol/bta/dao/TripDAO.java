package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access class used to retrieve the information relative to the car history
 */
public class TripDAO extends AbstractDAO {

	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "Trip";

	/** The Constant COLUMN_VIN. */
	public static final String COLUMN_VIN = "vin";

	/** The Constant COLUMN_TRIP_NUMBER. */
	public static final String COLUMN_TRIP_NUMBER = "tripNumber";

	/** The Constant COLUMN_DISTANCE. */
	public static final String COLUMN_DISTANCE = "distance";

	/** The Constant COLUMN_TRIP_FUEL_CONSUMPTION. */
	public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";

	/** The Constant COLUMN_START_DATE_TIME. */
	public static final String COLUMN_START_DATE_TIME = "startDateTime";

	/** The Constant COLUMN_START_MILEAGE. */
	protected static final String COLUMN_START_MILEAGE = "startMileage";

	/** The Constant COLUMN_START_POSITION_PQI. */
	protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";

	/** The Constant COLUMN_START_POSITION_LATITUDE. */
	protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";

	/** The Constant COLUMN_START_POSITION_LONGITUDE. */
	protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";

	/** The Constant COLUMN_START_POSITION_ALTITUDE. */
	protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";

	/** The Constant COLUMN_START_POSITION_ADDRESS_TEXT. */
	protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";

	/** The Constant COLUMN_END_DATE_TIME. */
	protected static final String COLUMN_END_DATE_TIME = "endDateTime";

	/** The Constant COLUMN_END_MILEAGE. */
	protected static final String COLUMN_END_MILEAGE = "endMileAge";

	/** The Constant COLUMN_END_POSITION_PQI. */
	protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";

	/** The Constant COLUMN_END_POSITION_LATITUDE. */
	protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";

	/** The Constant COLUMN_END_POSITION_LONGITUDE. */
	protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";

	/** The Constant COLUMN_END_POSITION_ALTITUDE. */
	protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";

	/** The Constant COLUMN_END_POSITION_ADDRESS_TEXT. */
	protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";

	/** The Constant COLUMN_DESTINATION_POSITION_LATITUDE. */
	protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";

	/** The Constant COLUMN_DESTINATION_POSITION_LONGITUDE. */
	protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";

	/** The Constant COLUMN_DESTINATION_ADDRESS_TEXT. */
	protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";

	/** The Constant COLUMN_DISTANCE_TO_NEXT_MAINTENANCE. */
	protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";

	/** The Constant COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE. */
	protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";

	/** The Constant COLUMN_MAINTENANCE_PASSED. */
	protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";

	/** The Constant COLUMN_FUEL_LEVEL. */
	protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";

	/** The Constant COLUMN_FUEL_AUTONOMY. */
	protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";

	/** The Constant COLUMN_OTHER_ENERGY_TYPE. */
	protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";

	/** The Constant COLUMN_OTHER_ENERGY_LEVEL. */
	protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";

	/** The Constant COLUMN_OTHER_ENERGY_AUTONOMY. */
	protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";

	/** The Constant COLUMN_CATEGORY_ID. */
	protected static final String COLUMN_CATEGORY_ID = "categoryId";

	/** The Constant COLUMN_PRICE_PER_LITER. */
	protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";

	public static final String COLUMN_TRAVEL_TIME = "travelTime";

	protected static final String COLUMN_SOURCE = "source";

	/** Concatenated PK columns */
	private static final String PK_COLUMN = COLUMN_VIN + ", " + COLUMN_TRIP_NUMBER;

	/** The Constant SQL_CREATE_TABLE. */
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_VIN + " TEXT NOT NULL, " + COLUMN_TRIP_NUMBER + " INTEGER ,"
			+ COLUMN_TRAVEL_TIME + " INTEGER ," + COLUMN_DISTANCE + " INTEGER ," + COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER," + COLUMN_START_DATE_TIME + " INTEGER ,"
			+ COLUMN_START_MILEAGE + " INTEGER ," + COLUMN_START_POSITION_PQI + " INTEGER ," + COLUMN_START_POSITION_LATITUDE + " INTEGER ,"
			+ COLUMN_START_POSITION_LONGITUDE + " INTEGER ," + COLUMN_START_POSITION_ALTITUDE + " INTEGER ," + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT ,"
			+ COLUMN_END_DATE_TIME + " INTEGER ," + COLUMN_END_MILEAGE + " INTEGER ," + COLUMN_END_POSITION_PQI + " INTEGER ," + COLUMN_END_POSITION_LATITUDE
			+ " INTEGER ," + COLUMN_END_POSITION_LONGITUDE + " INTEGER ," + COLUMN_END_POSITION_ALTITUDE + " INTEGER ," + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT ,"
			+ COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER ," + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER ," + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT ,"
			+ COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," + COLUMN_MAINTENANCE_PASSED
			+ " INTEGER ," + COLUMN_FUEL_LEVEL + " INTEGER ," + COLUMN_FUEL_AUTONOMY + " INTEGER ," + COLUMN_OTHER_ENERGY_TYPE + " INTEGER ,"
			+ COLUMN_OTHER_ENERGY_LEVEL + " INTEGER ," + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER ," + COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 ,"
			+ COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ," + COLUMN_SOURCE + " TEXT DEFAULT " + "'" + "BTA" + "'" + " ," + "PRIMARY KEY " + "(" + PK_COLUMN + ")"
			+ ");";

	/** columns for carInfo creation */
	private static final String[] CAR_INFO_END_COLUMNS = { COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
			COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED, COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_LATITUDE, COLUMN_FUEL_LEVEL, COLUMN_FUEL_AUTONOMY,
			COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE };

	/** all columns */
	private static final String[] ALL_COLUMNS = { COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_TRAVEL_TIME, COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION, COLUMN_START_DATE_TIME,
			COLUMN_START_MILEAGE, COLUMN_START_POSITION_PQI, COLUMN_START_POSITION_LATITUDE, COLUMN_START_POSITION_LONGITUDE, COLUMN_START_POSITION_ALTITUDE,
			COLUMN_START_POSITION_ADDRESS_TEXT, COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_END_POSITION_PQI, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE,
			COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_ADDRESS_TEXT, COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE,
			COLUMN_DESTINATION_ADDRESS_TEXT, COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED, COLUMN_FUEL_LEVEL,
			COLUMN_FUEL_AUTONOMY, COLUMN_OTHER_ENERGY_TYPE, COLUMN_OTHER_ENERGY_LEVEL, COLUMN_OTHER_ENERGY_AUTONOMY, COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE };

	/**
	 * 
	 * @param context
	 *            : the context
	 */
	public TripDAO(Context context) {
		super(context);
	}

	/**
	 * Cursor to trip bo.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return the list
	 */
	protected List<TripBO> cursorToTripBOList(Cursor cursor) {
		// Each row of the cursor becomes one TripBO, in the cursor's own order. A null cursor
		// yields an empty list rather than null.
		List<TripBO> tripList = new ArrayList<TripBO>();

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TripBO tripBO = cursorToTripBO(cursor);
				tripList.add(tripBO);
				cursor.moveToNext();
			}
		}

		return tripList;
	}

	/**
	 * Cursor to trip bo.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return the trip bo
	 */
	private TripBO cursorToTripBO(Cursor cursor) {
		TripBO tripBO = new TripBO();
		tripBO.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
		tripBO.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		tripBO.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
		// The travel time column holds milliseconds, the end date minus the start date. Dividing
		// by 1000 gives whole seconds, so 90500 ms becomes a length of 90.
		tripBO.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000);
		tripBO.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
		tripBO.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

		// carInfoBO Start trip
		CarInfoBO carInfoStart = new CarInfoBO();

		carInfoStart.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
		long dateInifoStart = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
		carInfoStart.setDateInfo(new Date(dateInifoStart));
		carInfoStart.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
		carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
		carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
		// The maintenance flag is stored as 1 or 0, so any other stored value reads as false.
		carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);

		carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
		carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
		carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
		carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
		carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));

		tripBO.setCarInfoStart(carInfoStart);

		// carInfoBO End Trip
		CarInfoBO carInfoEnd = new CarInfoBO();

		carInfoEnd.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
		long dateInifoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
		carInfoEnd.setDateInfo(new Date(dateInifoEnd));
		carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
		carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
		carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
		carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);

		carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
		carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
		carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
		carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
		carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
		tripBO.setCarInfoEnd(carInfoEnd);

		tripBO.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
		tripBO.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));
		return tripBO;
	}

	/**
	 * Gets the trips.
	 * 
	 * @param vin
	 *            the vin
	 * @return the trips
	 */
	public List<TripBO> getAllTrips(String vin) {

		List<TripBO> tripBOs = null;

		if (vin != null) {
			openDatabase();
			// Rows with a start time of 0 or less are left out. Newest start comes first.
			Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  startDateTime> 0", new String[] { vin }, null, null, COLUMN_START_DATE_TIME + " DESC");
			tripBOs = cursorToTripBOList(cursor);
			cursor.close();
			closeDatabase();
		} else {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		return tripBOs;
	}

	/**
	 * Get trips from database by date
	 * 
	 * @param vehicleId
	 *            VIN of wanted vehicles
	 * @param startDate
	 *            start date of retrieving
	 * @param endDate
	 *            end date of retrieving
	 * @return trips of range of date indicated
	 */
	public List<TripBO> getTripsByDates(String vehicleId, Date startDate, Date endDate) {
		List<TripBO> tripBOs = null;

		if (vehicleId != null) {
			openDatabase();
			// BETWEEN includes both ends, and both dates are compared as epoch milliseconds.
			// Unlike getAllTrips, this query applies no startDateTime > 0 filter. A null startDate
			// or endDate throws before the query runs.
			Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_START_DATE_TIME), new String[] {
					vehicleId, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime()) }, null, null, COLUMN_START_DATE_TIME + " DESC");
			tripBOs = cursorToTripBOList(cursor);
			cursor.close();
			closeDatabase();
		} else {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		return tripBOs;
	}

	/**
	 * Gets the trip.
	 * 
	 * @param vin
	 *            the vin
	 * @param idTrip
	 *            the id trip
	 * @return the trip
	 */
	public TripBO getTripById(String vin, long idTrip) {

		// The primary key (vin, tripNumber) allows at most one matching row, so getCount() is 0 or
		// 1. Any failure is logged, and the method then returns null, the same as when no trip is
		// found.
		TripBO tripBO = null;
		Cursor cursor = null;

		openDatabase();
		try {
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", new String[] { vin, String.valueOf(idTrip) }, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				tripBO = cursorToTripBO(cursor);
			}
		} catch (Exception ex) {
			Logger.get().e(getClass(), " ", "getTrip", ex, "Could not retrieve information from vehicle = %s and idTrip = %d", vin, idTrip);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return tripBO;
	}

	/**
	 * get only car Info from last trip based on the end of that trip
	 * 
	 * @param vin
	 *            : the VIN of the car we want to get.
	 * @return the trip. Null if there is no trip in DB
	 */
	public CarInfoBO getCarInfoFromLastTrip(String vin) {
		// The latest trip is picked by start date, not end date, and no distance or date filter
		// applies. Only the end-of-trip columns are read. The result is null when the VIN has no
		// trip or the read fails.
		CarInfoBO carInfo = null;
		Cursor cursor = null;

		openDatabase();
		try {
			cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[] { vin }, null, null, COLUMN_START_DATE_TIME + " DESC",
					String.valueOf(1));
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();

				carInfo = new CarInfoBO();
				carInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
				carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
				long dateInifoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
				carInfo.setDateInfo(new Date(dateInifoEnd));
				carInfo.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
				carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
				carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
				carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
				carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
				carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
				// Fuel level and autonomy are read as float, as cursorToTripBO reads these
				// columns.
				carInfo.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
				carInfo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
			}
		} catch (Exception ex) {
			Logger.get().e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return carInfo;
	}

	/**
	 * Gets last trip of vehicle.
	 * 
	 * @param vin
	 *            : the VIN of the car we want to get.
	 * @return the trip. Null if there is no trip in DB
	 */
	public TripBO getLastTrip(String vin) {
		TripBO tripBO = null;
		Cursor cursor = null;

		openDatabase();
		try {
			// Only trips with a non-negative distance are considered, and the newest start wins.
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND distance >= 0", new String[] { vin }, null, null, COLUMN_START_DATE_TIME + " DESC",
					String.valueOf(1));
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();

				tripBO = cursorToTripBO(cursor);
			}
		} catch (Exception ex) {
			Logger.get().e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return tripBO;
	}

	/**
	 * Gets first trip of vehicle.
	 * 
	 * @param vin
	 *            : the VIN of the car we want to get.
	 * @return the trip. Null if there is no trip in DB
	 */
	public TripBO getFirstTrip(String vin) {
		TripBO tripBO = null;
		Cursor cursor = null;

		openDatabase();
		try {
			// This has the same filter as getLastTrip, ordered ascending, so the oldest start
			// wins.
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND distance >= 0", new String[] { vin }, null, null, COLUMN_START_DATE_TIME + " ASC",
					String.valueOf(1));
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();

				tripBO = cursorToTripBO(cursor);
			}
		} catch (Exception ex) {
			Logger.get().e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return tripBO;
	}

	/**
	 * Gets last stored position from last trip
	 * 
	 * @param vehicleVin
	 *            : vin of the car
	 * @return object bean. Null if no information in DB
	 */
	public LocationBO getEndPositionOfLastTrip(String vehicleVin) {

		// The result is null when the VIN has no trip, or when the last trip has neither an
		// address nor valid coordinates. A null VIN throws instead.
		LocationBO location = null;
		Cursor cursor = null;

		if (vehicleVin != null) {
			openDatabase();
			try {
				cursor = database.query(TABLE_NAME, new String[] { COLUMN_END_DATE_TIME, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE,
						COLUMN_END_POSITION_ADDRESS_TEXT }, "vin = ?", new String[] { vehicleVin }, null, null, COLUMN_START_DATE_TIME + " DESC",
						String.valueOf(1));
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();

					String address = cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT));
					float lat = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE));
					float lon = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE));

					// Either a non-empty address or valid coordinates is enough, so the returned
					// location may carry an address with invalid coordinates, or coordinates with
					// no address.
					if (!TextUtils.isEmpty(address) || GeoUtils.isValidCoordinates(lat, lon)) {
						location = new LocationBO();
						long date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
						location.setDate(new Date(date));
						location.setLatitude(lat);
						location.setLongitude(lon);
						location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
					}
				}
			} catch (Exception e) {
				Logger.get().e(getClass(), " ", "getEndPositionOfLastTrip", "Could not retrieve last location from database=>", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDatabase();
			}

		} else {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		return location;
	}

	/**
	 * Gets last stored destination from last trip
	 * 
	 * @param vehicleVin
	 *            : vin of the car
	 * @return object bean. Null if no information in DB
	 */
	public LocationBO getDestinationOfLastTrip(String vehicleVin) {

		// This has the same rules as getEndPositionOfLastTrip, but uses the destination columns.
		// The date is still the end date of the trip.
		LocationBO location = null;
		Cursor cursor = null;

		if (vehicleVin != null) {
			openDatabase();
			try {
				cursor = database.query(TABLE_NAME, new String[] { COLUMN_END_DATE_TIME, COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE,
						COLUMN_DESTINATION_ADDRESS_TEXT }, "vin = ?", new String[] { vehicleVin }, null, null, COLUMN_START_DATE_TIME + " DESC",
						String.valueOf(1));
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();

					String address = cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT));
					float lat = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE));
					float lon = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE));

					// Either a non-empty address or valid coordinates is enough to return a
					// location.
					if (!TextUtils.isEmpty(address) || GeoUtils.isValidCoordinates(lat, lon)) {
						location = new LocationBO();
						long date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
						location.setDate(new Date(date));
						location.setLatitude(lat);
						location.setLongitude(lon);
						location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
					}
				}
			} catch (Exception e) {
				Logger.get().e(getClass(), " ", "getDestinationOfLastTrip", "Could not retrieve last destination from database=>", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDatabase();
			}

		} else {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		return location;
	}

	/**
	 * delete the trip corresponding to VIN + idTrip
	 * 
	 * @param vin
	 *            : the vin of the car for which we want to delete the trip.
	 * @param idTrip
	 *            : the trip ID.
	 * @return int.
	 */
	public int deleteTrip(String vin, long idTrip) {

		openDatabase();
		// The return value is 0 when no row matches. It is at most 1, because the primary key is
		// (vin, tripNumber).
		int numberOfRowsDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", new String[] { vin, String.valueOf(idTrip) });

		closeDatabase();

		return numberOfRowsDeleted;
	}

	/**
	 * method that deletes all trips for a given VIN.
	 * 
	 * @param vin
	 *            : the vin of the car for which we want to delete all trips
	 * @return int
	 */
	public int deleteAllTrips(String vin) {

		openDatabase();
		// The return value is the number of rows removed, or 0 when the VIN has no trips.
		int numberOfRowsDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] { vin });

		closeDatabase();

		return numberOfRowsDeleted;

	}

	/**
	 * update categoryId an pricePerLiter to a trip selected
	 * 
	 * @param tripBo
	 *            : trip selected
	 */
	public void updateTrip(TripBO tripBo) {
		// Only the category, the price and any non-empty addresses are written. All other columns
		// keep their stored values.
		openDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_CATEGORY_ID, tripBo.getCategoryId());
		contentValues.put(COLUMN_PRICE_PER_LITER, tripBo.getPricePerLiter());

		// Update the address only if is available
		if (tripBo.getCarInfoStart() != null && !TextUtils.isEmpty(tripBo.getCarInfoStart().getAddress())) {
			contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, tripBo.getCarInfoStart().getAddress());
		}
		if (tripBo.getCarInfoEnd() != null && !TextUtils.isEmpty(tripBo.getCarInfoEnd().getAddress())) {
			contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, tripBo.getCarInfoEnd().getAddress());
		}

		try {
			// Rows are matched on the full primary key. When no row matches, nothing is written.
			database.updateWithOnConflict(TABLE_NAME, contentValues, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER), new String[] {
					tripBo.getCarID(), String.valueOf(tripBo.getIdTrip()) }, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			closeDatabase();
		}

	}

	/**
	 * update categoryId an pricePerLiter to a trip selected
	 * 
	 * @param tripBOs
	 *            : trips
	 */
	public void updatesTrips(List<TripBO> tripBOs) {
		// The updates run without a transaction. An exception in the loop stops the remaining
		// updates, but the ones already written stay, and the error is only logged.
		try {
			openDatabase();

			// A null list throws inside the try and is logged, not propagated.
			for (TripBO tripBo : tripBOs) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(COLUMN_CATEGORY_ID, tripBo.getCategoryId());
				contentValues.put(COLUMN_PRICE_PER_LITER, tripBo.getPricePerLiter());
				// Update the address only if is available
				if (tripBo.getCarInfoStart() != null && !TextUtils.isEmpty(tripBo.getCarInfoStart().getAddress())) {
					contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, tripBo.getCarInfoStart().getAddress());
				}
				if (tripBo.getCarInfoEnd() != null && !TextUtils.isEmpty(tripBo.getCarInfoEnd().getAddress())) {
					contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, tripBo.getCarInfoEnd().getAddress());
				}
				database.updateWithOnConflict(TABLE_NAME, contentValues, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER), new String[] {
						tripBo.getCarID(), String.valueOf(tripBo.getIdTrip()) }, SQLiteDatabase.CONFLICT_REPLACE);
			}

		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "bulkInsertTrips", "Unexpected error =>", e);
		} finally {
			closeDatabase();
		}

	}

	/**
	 * @param vehicleId
	 *            Trips of a vehicle
	 * @param startDate
	 *            Date of start of search
	 * @param endDate
	 *            Date of end of search
	 * @param categoryIds
	 *            Category assigned to this vehicle
	 * @return a list of trips of a vehicle between a date and attach to
	 *         categories
	 */
	public List<TripBO> getTripsByDatesAndCategories(String vehicleId, Date startDate, Date endDate, List<Integer> categoryIds) {

		List<TripBO> tripsList = null;
		// When either date is null, the date range is dropped and the category-only query is used
		// instead. That query also requires startDateTime > 0.
		if (startDate != null && endDate != null) {
			if (vehicleId != null) {
				openDatabase();

				// The category ids are inlined as text rather than bound as arguments, so [2, 5]
				// becomes "categoryId IN (2,5)". A null VIN with both dates set throws.
				Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
						String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ?)  AND %s IN (%s)", COLUMN_VIN, COLUMN_START_DATE_TIME, COLUMN_CATEGORY_ID,
								TextUtils.join(",", categoryIds)),
						new String[] { vehicleId, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime()) }, null, null,
						COLUMN_START_DATE_TIME + " DESC");
				tripsList = cursorToTripBOList(cursor);
				cursor.close();
				closeDatabase();

			} else {
				throw new IllegalArgumentException("VIN parameter cannot be null !");
			}
		} else {

			tripsList = getTripsByCategories(vehicleId, categoryIds);
		}

		return tripsList;
	}

	/**
	 * @param vehicleId
	 *            Trips of a vehicle
	 * @param categoryIds
	 *            Category assigned to this vehicle
	 * @return a list of trips of a vehicle attached to the given categories
	 */
	public List<TripBO> getTripsByCategories(String vehicleId, List<Integer> categoryIds) {

		List<TripBO> tripsList = null;

		if (vehicleId != null) {
			openDatabase();

			// This uses the same inlined IN list as the dated query. Trips with no start time are
			// left out.
			Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID,
					TextUtils.join(",", categoryIds)) + " AND  startDateTime> 0", new String[] { vehicleId }, null, null, COLUMN_START_DATE_TIME + " DESC");
			tripsList = cursorToTripBOList(cursor);
			cursor.close();
			closeDatabase();

		} else {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		return tripsList;
	}

	/**
	 * Remove category from all Trips
	 * 
	 * @param vehicleId
	 *            trips Id of a vehicle
	 * @param categoryId
	 *            Category Id to delete from trips
	 */
	public void deleteCategoryForTrips(String vehicleId, int categoryId) {
		try {
			openDatabase();

			ContentValues contentValues = new ContentValues();
			// -1 is also the column default, so trips that lose their category look the same as
			// trips that never had one.
			contentValues.put(COLUMN_CATEGORY_ID, -1);

			// Every trip of the VIN that carries this category is reset in a single statement.
			database.updateWithOnConflict(TABLE_NAME, contentValues, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_CATEGORY_ID), new String[] { vehicleId,
					String.valueOf(categoryId) }, SQLiteDatabase.CONFLICT_REPLACE);

		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "deleteCategoryForTrips", "Unexpected error =>", e);
		} finally {
			closeDatabase();
		}

	}

	/**
	 * convert trip bo in content values : it is used to insert/update data in
	 * trip table in database
	 * 
	 * @param tripBO
	 *            : the trip bo read in history or previous trip
	 * @return the content values ready to be inserted in the DB.
	 */
	private ContentValues tripBOtoContentValues(TripBO tripBO) {
		// Both the start and end snapshots and their dates must be non-null, or this method
		// throws.
		ContentValues values = new ContentValues();
		values.put(COLUMN_VIN, tripBO.getCarID());
		values.put(COLUMN_TRIP_NUMBER, tripBO.getIdTrip());
		CarInfoBO carInfoBOStartTrip = tripBO.getCarInfoStart();
		CarInfoBO carInfoBOEndTrip = tripBO.getCarInfoEnd();

		values.put(COLUMN_START_DATE_TIME, carInfoBOStartTrip.getDateInfo().getTime());
		values.put(COLUMN_DISTANCE, tripBO.getDistance());
		values.put(COLUMN_TRIP_FUEL_CONSUMPTION, tripBO.getConsumption());

		values.put(COLUMN_START_MILEAGE, carInfoBOStartTrip.getMileage());
		values.put(COLUMN_START_POSITION_LATITUDE, carInfoBOStartTrip.getLatitude());
		values.put(COLUMN_START_POSITION_LONGITUDE, carInfoBOStartTrip.getLongitude());
		values.put(COLUMN_START_POSITION_ADDRESS_TEXT, carInfoBOStartTrip.getAddress());

		values.put(COLUMN_END_DATE_TIME, carInfoBOEndTrip.getDateInfo().getTime());
		values.put(COLUMN_END_MILEAGE, carInfoBOEndTrip.getMileage());
		values.put(COLUMN_END_POSITION_LATITUDE, carInfoBOEndTrip.getLatitude());
		values.put(COLUMN_END_POSITION_LONGITUDE, carInfoBOEndTrip.getLongitude());
		values.put(COLUMN_END_POSITION_ADDRESS_TEXT, carInfoBOEndTrip.getAddress());
		values.put(COLUMN_DESTINATION_POSITION_LATITUDE, carInfoBOEndTrip.getDestinationLatitude());
		values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, carInfoBOEndTrip.getDestinationLongitude());
		values.put(COLUMN_DESTINATION_ADDRESS_TEXT, carInfoBOEndTrip.getDestinationAddress());
		// Travel time is stored as end minus start in milliseconds. For example, start 1000 and
		// end 61000 give 60000, which reads back as 60 seconds.
		values.put(COLUMN_TRAVEL_TIME, carInfoBOEndTrip.getDateInfo().getTime() - carInfoBOStartTrip.getDateInfo().getTime());

		// retrieve what is displayed on the last carInfoEnd "frame"
		values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, carInfoBOEndTrip.getNextMaintenanceDistance());
		values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, carInfoBOEndTrip.getNextMaintenanceDays());
		values.put(COLUMN_MAINTENANCE_PASSED, carInfoBOEndTrip.isMaintenancePassed() ? 1 : 0);

		values.put(COLUMN_FUEL_LEVEL, carInfoBOEndTrip.getFuelLevel());
		values.put(COLUMN_FUEL_AUTONOMY, carInfoBOEndTrip.getFuelAutonomy());

		// set default
		// retrieve categoryId and pricePerLiter from trip in database
		TripBO currentTrip = getTripById(tripBO.getCarID(), tripBO.getIdTrip());
		values.put(COLUMN_CATEGORY_ID, currentTrip == null ? -1 : currentTrip.getCategoryId());
		values.put(COLUMN_PRICE_PER_LITER, currentTrip == null ? 0.0F : currentTrip.getPricePerLiter());

		return values;
	}

	/**
	 * @param tripBOs
	 *            : trips
	 * @return int
	 */
	public int bulkInsertTripBOs(List<TripBO> tripBOs) {
		// The returned count includes only rows actually added. Rows skipped as duplicates and
		// rows in a rolled-back batch are not counted.
		ContentValues values;
		int numberOfRowsInserted = 0;

		try {
			openDatabase();

			// Use of bulkInsert because this action need to be atomic
			database.beginTransaction();
			for (TripBO tripBO : tripBOs) {
				values = tripBOtoContentValues(tripBO);
				// IGNORE keeps an already stored row unchanged
				long rowId = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				// With CONFLICT_IGNORE, an existing (vin, tripNumber) row makes the insert return
				// -1, so only new rows are counted.
				if (rowId > 0) {
					numberOfRowsInserted++;
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "bulkInsertTrips", "Unexpected error =>", e);
			numberOfRowsInserted = 0;
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		// After a rollback, this count is zero, since no rows were kept.
		Logger.get().d(getClass(), " ", "bulkInsertTrips", "Nb of rows inserted = " + numberOfRowsInserted);

		return numberOfRowsInserted;
	}

}
