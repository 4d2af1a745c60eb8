/*
 * Keeps a time series of car readings (fuel level, autonomy, mileage and average consumption) in
 * the CarInfo table, keyed by VIN and reading time. insertOrUpdate writes one reading through
 * BOToContentValues plus the average consumption passed in separately. getLastCarInfo and
 * getLastAverageConsumption both read the newest row for a VIN by ordering on date descending with
 * a limit of 1. Each method opens the shared database and closes it when done.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;

public class CarInfoDAO extends AbstractDAO {


	private static final String COLUMN_VIN        = "vin";
	private static final String COLUMN_DATE      = "date";
	private static final String COLUMN_FUEL_LEVEL    = "fuelLevel";
	private static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
	private static final String COLUMN_MILEAGE       = "totalMileage";
	private static final String COLUMN_AVERAGE_CONSUMPTION = "averageConsumption";
	
	private static final String TABLE_NAME   = "CarInfo";
	/**
	 * The key is vin plus date, so a second reading for the same car at the same millisecond
	 * replaces the first under CONFLICT_REPLACE.
	 */
	public static final String	  	SQL_CREATE_TABLE	= "create table "+TABLE_NAME+"("+COLUMN_VIN+" TEXT NOT NULL, "+COLUMN_DATE+" INTEGER NOT NULL ,"+COLUMN_FUEL_LEVEL+" INTEGER DEFAULT -1,"+COLUMN_FUEL_AUTONOMY+" TEXT DEFAULT -1,"+COLUMN_MILEAGE+" TEXT DEFAULT -1,"+COLUMN_AVERAGE_CONSUMPTION+" TEXT DEFAULT -1,PRIMARY KEY ("+COLUMN_VIN+","+COLUMN_DATE+"));";
	
	private static final String[] ALL_COLUMNS={COLUMN_VIN , COLUMN_DATE ,COLUMN_FUEL_LEVEL , COLUMN_FUEL_AUTONOMY , COLUMN_MILEAGE , COLUMN_AVERAGE_CONSUMPTION};

	
	public CarInfoDAO(Context con){
		super(con) ;
	}
	/**
	 * Builds a CarInfoBO from the current row. averageConsumption is not read here;
	 * getLastAverageConsumption returns it.
	 */
	private CarInfoBO cursorToBO(Cursor cursor){
		
		CarInfoBO entry = new CarInfoBO();
		Date publicationDate = new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)));
		entry.setDateInfo(publicationDate);
		entry.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		entry.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
		entry.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
		entry.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_MILEAGE)));
		return entry;
	}
	
	/**
	 * Leaves out averageConsumption, which insertOrUpdate adds. getDateInfo must be non-null.
	 */
	private ContentValues BOToContentValues(CarInfoBO bo){
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATE, bo.getDateInfo().getTime());
		values.put(COLUMN_FUEL_AUTONOMY, bo.getFuelAutonomy());
		values.put(COLUMN_FUEL_LEVEL, bo.getFuelLevel());
		values.put(COLUMN_MILEAGE, bo.getMileage());
		values.put(COLUMN_VIN, bo.getCarID());
		return values;
	}
	
	
	/**
	 * Returns false when an exception is logged or when insertWithOnConflict returns -1. ref
	 * starts at -1, so the exception path also fails the check after the finally block.
	 */
	public boolean insertOrUpdate(CarInfoBO carInfo , float averageConsumption){
		boolean result=true ;
		long ref =-1 ;
		openDatabase();
		try{
			ContentValues values = BOToContentValues(carInfo) ;
			values.put(COLUMN_AVERAGE_CONSUMPTION, averageConsumption) ;
			ref=database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
		}catch(Exception e){
			result=false ;
			Logger.get().e(getClass()," ","insertOrUpdate","Could not insert on update = %s",carInfo.toString(),e);
		}finally{
			closeDatabase();
		}
		if(ref<0){
			result=false ;
		}
		return result;
	}
	public CarInfoBO getLastCarInfo(String vin){

		openDatabase();
		CarInfoBO res = null ;
		Cursor cursor =null ;
		try{
			// A limit of 1 with date descending gives at most the newest reading, so getCount is 0
			// or 1. With no row the method returns null.
			cursor=  database.query(TABLE_NAME,  ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE+" DESC", String.valueOf(1));
			if(cursor.getCount()==1){
				cursor.moveToFirst();
				res= cursorToBO(cursor);
			}
			
		}catch(Exception e){
			Logger.get().e(getClass()," ","getLastCarInfo","Could not retrieve information from last trip from database=>",e);
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDatabase();
		}
		
		return res ;
	}
	
	/**
	 * Returns -1 when the VIN has no row or the query fails. Otherwise it returns the newest row's
	 * value, read from column 0 because only that column is selected.
	 */
	public float getLastAverageConsumption(String vin){
		
		
		openDatabase();
		Cursor cursor =null ;
		float res=-1 ;
		try{
			cursor=  database.query(TABLE_NAME,  new String[]{ COLUMN_AVERAGE_CONSUMPTION}, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE+" DESC", String.valueOf(1));
			if(cursor.getCount()==1){
				cursor.moveToFirst();
				res = cursor.getFloat(0);
			}
			
		}catch(Exception e){
			Logger.get().e(getClass()," ","getLastAverageConsumption","Could not retrieve information from last trip from database=>",e);
		}finally{
			if(cursor!=null)
				cursor.close();
			closeDatabase();
		}
		
		return res ;
	}

	/**
	 * Removes every reading for the VIN and returns the row count.
	 */
	public int deleteByVin(String vin){
		openDatabase() ;
		int res = database.delete(TABLE_NAME,  COLUMN_VIN+" = ? ",new String [] {vin}) ;
		closeDatabase() ;
		return res ;
	}
}
