/*
 * Records the GPS points of trips in the TripPositions table and lists them per VIN and trip id.
 * Positions are written one at a time with insertOrUpdate, or in a loop with insertOrUpdateList;
 * both convert through BOToContentValues. getAllTripPositions queries by VIN and trip id and maps
 * rows with cursorToTripPositionsBOList and cursorToBO. Each method opens the shared database and
 * closes it when done.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TripPositionDAO extends AbstractDAO {
	
	private static final String COLUMN_VIN        = "vin";
	private static final String COLUMN_DATE      = "date";
	private static final String COLUMN_TRIP_ID = "idTrip";
	private static final String COLUMN_LATITUDE   = "latitude";
	private static final String COLUMN_LONGITUDE  = "longitude";
	
	private static final String TABLE_NAME   = "TripPositions";
	/**
	 * The only key is the _ID column, which the writers never set. Each insert therefore gets a
	 * new row id and CONFLICT_REPLACE has no key to collide on, so the same point written twice is
	 * stored twice.
	 */
	public static final String	  	SQL_CREATE_TABLE	= "create table "+TABLE_NAME+"("+BaseColumns._ID+" INTEGER PRIMARY KEY, "+COLUMN_VIN+" TEXT NOT NULL, "+COLUMN_DATE+" INTEGER NOT NULL ,"+COLUMN_TRIP_ID+" TEXT DEFAULT -1,"+COLUMN_LONGITUDE+" DOUBLE DEFAULT -1,"+COLUMN_LATITUDE+" DOUBLE DEFAULT -1);";
	
	private static final String[] ALL_COLUMNS={COLUMN_VIN , COLUMN_DATE , COLUMN_TRIP_ID , COLUMN_LONGITUDE , COLUMN_LATITUDE};

	
	public TripPositionDAO(Context con){
		super(con) ;
	}
	private TripPositionBO cursorToBO(Cursor cursor){
		
		TripPositionBO bo = new TripPositionBO();
		long publicationDate = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
		bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		bo.setIdTrip(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_ID)));
		// Coordinates are stored as DOUBLE and narrowed back to float when read.
		bo.setLongitude((float)cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		bo.setLatitude((float)cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
		bo.setDate(publicationDate);
		return bo;
	}
	
	
	
	private ContentValues BOToContentValues(TripPositionBO bo){
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATE, bo.getDate());
		values.put(COLUMN_TRIP_ID, bo.getIdTrip());
		values.put(COLUMN_LATITUDE, bo.getLatitude());
		values.put(COLUMN_LONGITUDE, bo.getLongitude());
		values.put(COLUMN_VIN , bo.getVin());
		return values;
	}
	/**
	 * All rows are inserted in one open and close cycle, without a transaction. An exception stops
	 * the loop and is only logged; rows inserted before it stay written.
	 */
	public void insertOrUpdateList(List<TripPositionBO> bos){
		
		openDatabase();
		try{
			for(TripPositionBO bo : bos){
				ContentValues values = BOToContentValues(bo) ;
				database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
		}catch(Exception e){
			
			Logger.get().e(getClass()," ","insertOrUpdate","Could not insert on update = %s",bos.toString(),e);
		}finally{
			closeDatabase();
		}
		
	}
	/**
	 * Returns false when the insert throws or returns -1.
	 */
	public boolean insertOrUpdate(TripPositionBO bo){
		boolean result=true ;
		long ref =-1 ;
		openDatabase();
		try{
			ContentValues values = BOToContentValues(bo) ;
			ref =database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
		}catch(Exception e){
			result=false ;
			Logger.get().e(getClass()," ","insertOrUpdate","Could not insert on update = %s",bo.toString(),e);
		}finally{
			closeDatabase();
		}
		if(ref<0){
			result=false ;
		}
		return result;
	}

	/**
	 * idTrip is passed as a string argument and matched against the TEXT column. Rows come back in
	 * no set order, since no ORDER BY is given.
	 */
	public List<TripPositionBO> getAllTripPositions(String vin, long idTrip ){
		if(vin==null){
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		openDatabase();
		Cursor cursor =  database.query(TABLE_NAME,  ALL_COLUMNS, 
				COLUMN_VIN + " = ? AND  "+COLUMN_TRIP_ID+" = ?", new String[]{vin , Long.toString(idTrip)}, null, null, null);
		List<TripPositionBO> res =  cursorToTripPositionsBOList(cursor) ;
		cursor.close();
		closeDatabase();
		return res ;
	}

	/**
	 * Returns an empty list for a null or empty cursor.
	 */
	protected List<TripPositionBO> cursorToTripPositionsBOList(Cursor cursor){
		List<TripPositionBO> res = new ArrayList<>();
		if(cursor!=null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				res.add(cursorToBO(cursor));
				cursor.moveToNext();
			}
		}
		return res ;
	}


	
}
