/*
 * Holds one last known position per car in the LastPosition table, since vin alone is the primary
 * key. insertOrUpdate writes the whole row, including car status, and replaces any existing one.
 * update rewrites only the location fields and vin of an existing row and leaves carStatus as
 * stored. getLastPosition returns the status together with a LocationBO built by cursorToBO. Every
 * method opens the shared database and closes it afterwards.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;

public class LastPositionDAO extends AbstractDAO {

	private static final String COLUMN_VIN        = "vin";
	private static final String COLUMN_DATE      = "date";
	private static final String COLUMN_LATITUDE   = "latitude";
	private static final String COLUMN_LONGITUDE  = "longitude";
	private static final String COLUMN_ADDRESS  = "address";
	private static final String COLUMN_CAR_STATUS  = "carStatus";
	
	private static final String TABLE_NAME   = "LastPosition";
	public static final String	  	SQL_CREATE_TABLE	= "create table "+TABLE_NAME+"("+COLUMN_VIN+" TEXT NOT NULL, "+COLUMN_DATE+" INTEGER NOT NULL ,"+COLUMN_LATITUDE+" INTEGER DEFAULT -1,"+COLUMN_LONGITUDE+" INTEGER DEFAULT -1,"+COLUMN_CAR_STATUS+" INT DEFAULT -1,"+COLUMN_ADDRESS+" TEXT ,PRIMARY KEY ("+COLUMN_VIN+"));";
	
	private static final String[] ALL_COLUMNS={COLUMN_VIN , COLUMN_DATE  , COLUMN_LATITUDE , COLUMN_LONGITUDE  , COLUMN_CAR_STATUS,COLUMN_ADDRESS};

	
	public LastPositionDAO(Context con){
		super(con) ;
	}

	/**
	 * Source is always set to "BTA" for positions read from this table. Car status is read
	 * separately by getLastPosition.
	 */
	private LocationBO cursorToBO(Cursor cursor){
		LocationBO bo = new LocationBO();
		bo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LATITUDE)));
		bo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		bo.setDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));
		bo.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
		bo.setSource("BTA");
		return bo;
	}

	/**
	 * vin and carStatus are not set here; insertOrUpdate and update add them. getDate must be
	 * non-null.
	 */
	private ContentValues BOToContentValues(LocationBO bo){
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATE, bo.getDate().getTime());
		values.put(COLUMN_LONGITUDE, bo.getLongitude());
		values.put(COLUMN_LATITUDE, bo.getLatitude());
		values.put(COLUMN_ADDRESS, bo.getAddress());
		return values;
	}

	
	public boolean insertOrUpdate(String vin ,LocationBO lastPosition , int carStatus){
		
		boolean result=true ;
		long ref ;
		openDatabase();
		try{
			ContentValues values = BOToContentValues(lastPosition) ;
			values.put(COLUMN_CAR_STATUS, carStatus);
			values.put(COLUMN_VIN, vin);
			
			// With vin as the only key, CONFLICT_REPLACE swaps the car's previous row for this
			// one. A return of -1 gives false.
			ref =database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if(ref<0){
				result=false ;
			}
		}catch(Exception e){
			result=false ;
			Logger.get().e(getClass()," ","insertOrUpdate","Could not insert on update = %s",lastPosition.toString(),e);
		}finally{
			closeDatabase();
		}
		
		return result;
	}

	public void update(String vin ,LocationBO lastPosition ){
		openDatabase();
		try{
			ContentValues values = BOToContentValues(lastPosition) ;
			values.put(COLUMN_VIN, vin);
			// Changes nothing when no row exists for the VIN, since update only touches matching
			// rows. The affected count is not returned, and errors are only logged.
			database.update(TABLE_NAME, values, COLUMN_VIN + "= ? ",new String[]{vin});
			
		}catch(Exception e){
			Logger.get().e(getClass()," ","update","Could not insert on update = %s",lastPosition.toString(),e);
		}finally{
			closeDatabase();
		}
		
	}
	/**
	 * Returns null when the VIN has no row or the query fails. Otherwise it returns the stored car
	 * status paired with the position. The vin key already allows at most one row per car.
	 */
	public Pair<Integer,LocationBO> getLastPosition(String vin){

		openDatabase();
		Pair<Integer,LocationBO> res = null ;
		Cursor cursor =null ;
		try{
			cursor=  database.query(TABLE_NAME,  ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE+" DESC", String.valueOf((1)));
			if(cursor.getCount()==1){
				cursor.moveToFirst();
				res= new Pair<>(cursor.getInt(cursor.getColumnIndex(COLUMN_CAR_STATUS)), cursorToBO(cursor));
			}
		}catch(Exception e){
			Logger.get().e(getClass()," ","getLastCarInfo","Could not retrieve information from database=>",e);
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDatabase();
		}

		return res ;
	}

	/**
	 * Deletes the car's stored position and returns the count, which is 0 or 1.
	 */
	public int deleteByVin(String vin){
		openDatabase() ;
		int res = database.delete(TABLE_NAME,  COLUMN_VIN+" = ? ",new String [] {vin}) ;
		closeDatabase() ;
		return res ;
	}
}
