package com.peldeto.mmx.car.protocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.util.Constant;
import com.peldeto.mmx.utility.logger.util.Logger;

public class AutocheckDAO extends AbstractDAO {

	public static final String TABLE_NAME = "Autocheck";
	public static final String COLUMN_VIN = "vin";

	/**
	 * The column name ends in a trailing space. It works in SQL text, but any ContentValues key or
	 * lookup must use this constant exactly.
	 */
	public static final String COLUMN_AUTOCHECK_TRIP_ID = "autocheck_trip_id ";

	/**
	 * The VIN is the primary key, so each vehicle has at most one row.
	 */
	public static final String SQL_CREATE_TABLE = "create table "
			+ TABLE_NAME + "(" 
			+ COLUMN_VIN + " TEXT  PRIMARY KEY NOT NULL, " 
			+ COLUMN_AUTOCHECK_TRIP_ID + "  INTEGER NOT NULL DEFAULT -1"
			+ ");";

    public static final String ERROR_VIN_CANNOT_BE_NULL = "VIN parameter cannot be null !";

	private static final String[] ALL_COLUMNS = {COLUMN_VIN,
        COLUMN_AUTOCHECK_TRIP_ID};

    public AutocheckDAO(Context context) {
        super(context);
    }

	/**
	 * Retourne l'identifiant du dernier déplacement anormal contenu dans
	 * la base de données.
	 * Si aucun trajet anormal n'a encore été détecté, la valeur retournée est -1.
	 *
	 * @param vin
	 * 			l'identifiant de véhicule
	 * @return
	 * 			l'identifiant du dernier Trajet anormal.
	 */
	public long getAutocheckTripIdByVIN(String vin) {

        // A null VIN falls back to the selected VIN in preferences. The call throws only if that
        // is also missing.
        if(vin == null) {
            vin = PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_VIN_SELECTED, null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }
		long autocheckTripId = -1;

		Cursor cursor = null;

		openDatabase();

		try {
			// The result is -1 when there is no row, and also when the query fails, because the
			// exception is logged and swallowed.
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, 
					COLUMN_VIN + " = ? ", new String[] {vin}, null, null, null);

			// S'assurer que l'on a qu'un seul résultat :
			if (cursor.getCount() == 1) {
				cursor.moveToNext();
				Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAutocheckTripIdByVIN",
						"cursor opened");
				// Index 1 follows the ALL_COLUMNS order: vin, then the trip id.
				autocheckTripId = cursor.getLong(1);
			}
		} catch (Exception e) {
			Logger.get().i(getClass(),"SMARTAPPALTRAN", "getAutocheckTripIdByVIN",
                    "Could not retrieve 'autocheck_trip_id' for VIN=" + vin, e
            );
		} finally {
			if (cursor != null) {
				cursor.close();
				Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAutocheckTripIdByVIN",
						"cursor closed");
			}
			// Closing happens in finally so the shared open count stays balanced even on error.
			closeDatabase();
        }

        return autocheckTripId;
	}

	/**
	 * Insère ou met à jour l'identifiant du dernier déplacement anormal dans
	 * la base de données.
	 *
	 * @param vin
	 * 			l'identifiant de véhicule
	 * @param tripId
	 * 			l'identifiant du Trajet à mettre à jour ou à insérer.
	 * @return
	 * 			true, en cas de réussite. False sinon.
	 */
	public boolean insertOrUpdateAutocheckTripId(String vin, long tripId) {
        if(vin == null) {
            vin = PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_VIN_SELECTED, null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }
		ContentValues toInsert = new ContentValues();
		toInsert.put(COLUMN_VIN,
				vin);
		toInsert.put(COLUMN_AUTOCHECK_TRIP_ID, tripId);
		boolean written = false;

		openDatabase();

		try {
			// CONFLICT_REPLACE turns a second write for the same VIN into an overwrite. That is
			// what makes this one call an upsert.
			long rowNumber = database.insertWithOnConflict(TABLE_NAME, null, toInsert,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (rowNumber > -1) { // -1 => une erreur est survenue
				written = true;
			}
		} catch (Exception e) {
			Logger.get().e(getClass(), "SMARTAPPALTRAN", "insertOrUpdateAutocheckTripId",
                    "Could not insert or update 'autocheck_trip_id'  for VIN=" + vin, e
            );
        } finally {
            closeDatabase();
        }

        return written;
    }
}
