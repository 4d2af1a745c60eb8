/*
 * Stores vehicle alerts in the Alert table and reads them back per VIN. Writes turn an AlertBO
 * into ContentValues with alertBOToContentValues. Reads walk a cursor through cursorToList, which
 * builds one AlertBO per row with cursorToAlertBO. A dateResolved of 0 marks an unresolved alert:
 * the writer stores 0 for a null resolution date, the reader turns 0 back into null, and the
 * active-alert query filters on it. Each public method opens the shared database, runs one
 * statement and then closes it.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertDAO extends AbstractDAO {

	
	/**
	 * A row is identified by vin, alertCode and dateActive together, so the same code raised at
	 * the same instant for the same car overwrites the earlier row on insert.
	 */
	public static final String	  	SQL_CREATE_TABLE	= "create table Alert(idTrip INTEGER NOT NULL ,vin TEXT NOT NULL, dateActive INTEGER NOT NULL ,dateResolved INTEGER DEFAULT 0,alertCode TEXT NOT NULL,text TEXT,description TEXT ,severity TEXT, PRIMARY KEY (vin,alertCode,dateActive));";
	
	private static final String TABLE_NAME            = "Alert";
	private static final String COLUMN_ID_TRIP    = "idTrip";
	private static final String COLUMN_VIN     = "vin";
	private static final String COLUMN_DATE_ACTIVE      = "dateActive";
	private static final String COLUMN_DATE_RESOLVED      = "dateResolved";
	private static final String COLUMN_CODE    = "alertCode";
	private static final String COLUMN_TEXT     = "text";
	private static final String COLUMN_DESCRIPTION     = "description";
	private static final String COLUMN_SEVERITY    = "severity";



	private static final String[] ALL_COLUMNS={ COLUMN_ID_TRIP , COLUMN_VIN ,COLUMN_DATE_ACTIVE , COLUMN_DATE_RESOLVED , COLUMN_CODE , COLUMN_TEXT , COLUMN_DESCRIPTION , COLUMN_SEVERITY};
	

	public AlertDAO(Context context){
		super(context) ;
	}
	
	
	/**
	 * Dates are stored as epoch milliseconds. getDateAlert must be non-null because getTime is
	 * called on it directly, while a null resolution date becomes 0.
	 */
	private ContentValues alertBOToContentValues(AlertBO alert){
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID_TRIP , alert.getIdTrip());
		values.put(COLUMN_VIN,alert.getCarID());
		values.put(COLUMN_DATE_ACTIVE, alert.getDateAlert().getTime());
		values.put(COLUMN_DATE_RESOLVED, (alert.getDateResolved()!=null?alert.getDateResolved().getTime():0));
		values.put(COLUMN_CODE , alert.getCode());
		values.put(COLUMN_TEXT, alert.getText());
		values.put(COLUMN_DESCRIPTION,alert.getDescription());
		values.put(COLUMN_SEVERITY, alert.getSeverity());
		return values;
	}
	
	private AlertBO cursorToAlertBO(Cursor cursor){
		AlertBO alert = new AlertBO();
		alert.setIdTrip(cursor.getLong(cursor.getColumnIndex(COLUMN_ID_TRIP)));
		alert.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		alert.setDateAlert(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ACTIVE))));
		// Any value not greater than 0 reads back as null, so a row written with no resolution
		// date comes back with null.
		alert.setDateResolved((cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_RESOLVED))>0?new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_RESOLVED))):null));
		alert.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
		alert.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
		alert.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
		alert.setSeverity(cursor.getString(cursor.getColumnIndex(COLUMN_SEVERITY)));
		return alert ;
	}

	/**
	 * Returns an empty list for a null cursor or one with no rows, because an empty cursor reports
	 * isAfterLast straight after moveToFirst.
	 */
	protected List<AlertBO> cursorToList(Cursor cursor){
		
		List<AlertBO> res = new ArrayList<>();
		if(cursor!=null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				res.add(cursorToAlertBO(cursor));
				cursor.moveToNext();
			}
		}
		return res ;
	}
	
	
	public boolean insertOrUpdateAlert(AlertBO alert){
		boolean result=false ;
		
		openDatabase();
		try{
			// CONFLICT_REPLACE removes any row with the same vin, alertCode and dateActive and
			// inserts this one. insertWithOnConflict returns -1 on failure, which maps to false.
			long ref=database.insertWithOnConflict(TABLE_NAME, null, alertBOToContentValues(alert),SQLiteDatabase.CONFLICT_REPLACE);
			if(ref > -1){result = true ;}else{
				result=false ;
			}
		}catch(Exception e){
			result = false ;
			Logger.get().e(getClass()," ","insertOrUpdateAlert","Could not insert AlertBO = %s",alert.toString(),e);
		}finally{
			closeDatabase();
		}
		return result ;
	}
	/**
	 * Selects the unresolved alerts for the VIN (dateResolved = 0), ordered by idTrip descending;
	 * severity is not part of the filter. A query error is logged and an empty list is returned.
	 */
	public List<AlertBO> getAllUrgentOrSevereAlerts(String vin ){
		if(vin==null){
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		openDatabase();
		List<AlertBO> alerts =new ArrayList<>();
		Cursor cursor = null ;
		try{
			cursor =  database.query(TABLE_NAME,  ALL_COLUMNS, 
		    		  COLUMN_VIN + " = ? AND "+COLUMN_DATE_RESOLVED+" = 0", new String[]{vin}, null, null, COLUMN_ID_TRIP+" DESC");
			alerts =cursorToList(cursor) ;
		}catch(Exception e){
			Logger.get().e(getClass()," ","getAllUrgentOrSevereAlerts","Could not retrieve active alerts",e);
		}finally{
			if(cursor!=null){cursor.close();}
			closeDatabase();
		}
		
		return alerts ;
	}
	
	/**
	 * Returns every alert for the VIN with the newest activation first, or an empty list if the
	 * query fails.
	 */
	public List<AlertBO> getAllAlerts(String vin){
		if(vin==null){
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		openDatabase();
		List<AlertBO> alerts =new ArrayList<>();
		Cursor cursor = null ;
		try{
			cursor =  database.query(TABLE_NAME,    ALL_COLUMNS, 
		    		  COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_DATE_ACTIVE+" DESC ");
			alerts =cursorToList(cursor) ;
		}catch(Exception e){
			Logger.get().e(getClass()," ","getAllAlerts","Could not retrieve all alerts",e);
		}finally{
			if(cursor!=null){cursor.close();}
			closeDatabase();
		}
		
		return alerts ;
	}
	
	/**
	 * Returns the number of rows removed for the VIN. An exception from delete propagates to the
	 * caller.
	 */
	public int deleteAllAlerts(String vin){
		openDatabase();
		int res = database.delete(TABLE_NAME,COLUMN_VIN + " = ? ", new String[]{vin});
		closeDatabase();
		return res ;
	}
}
