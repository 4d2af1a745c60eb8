/*
 * Keeps the business entries of each dealer in a table keyed by dealer id and business code,
 * indexed by dealer id. Its read and write methods take the SQLiteDatabase from the caller and
 * neither open nor close it, so they run inside whatever session or transaction the caller holds.
 * insertForDealer writes a dealer's businesses with replace-on-conflict; getAllByDealerId reads
 * them back sorted by type.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DealerBusinessDAO extends AbstractDAO {

	private static final String TABLE_NAME = "DealerBusiness";

	private static final String COLUMN_DEALER_ID = "dealer_id";

	private static final String COLUMN_CODE = "business_code";

	private static final String COLUMN_DESCRIPTION = "business_description";

	private static final String COLUMN_TYPE = "business_type";

	

	private static final String PK_COLUMN_DEALER_ID = COLUMN_DEALER_ID;

	private static final String PK_COLUMN_CODE = COLUMN_CODE;

	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + PK_COLUMN_DEALER_ID + " TEXT NOT NULL, "
			+ COLUMN_CODE + " TEXT NOT NULL, " 
			+ COLUMN_DESCRIPTION + " TEXT, " 
			+ COLUMN_TYPE	+ " TEXT, " 
			+ "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + ")" + ");";

	private static final String[] ALL_COLUMNS = { COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_DESCRIPTION, COLUMN_TYPE };

	/**
	 * Serves the lookups by dealer id in getAllByDealerId.
	 */
	private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_business_index ON " + TABLE_NAME + "(" + COLUMN_DEALER_ID + ");";

	DealerBusinessDAO(Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
		db.execSQL(SQL_CREATE_INDEX);
	}

	/**
	 * Links the row to its dealer through the id passed in, not through the BusinessBO.
	 */
	private ContentValues dataToContentValues(String dealerId, BusinessBO businessBO) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DEALER_ID, dealerId);
		values.put(COLUMN_CODE, businessBO.getCode());
		values.put(COLUMN_DESCRIPTION, businessBO.getDescription());
		values.put(COLUMN_TYPE, businessBO.getType());
		return values;
	}

	/**
	 * The dealer id column is not read back into the business object.
	 */
	private BusinessBO cursorToBusinessBO(Cursor cursor) {
		BusinessBO result = new BusinessBO();

		result.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
		result.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
		result.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));

		return result;

	}

	private List<BusinessBO> cursorToBusinessBOList(Cursor cursor) {
		List<BusinessBO> result = new ArrayList<>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusinessBO businessBO = cursorToBusinessBO(cursor);
				result.add(businessBO);
				cursor.moveToNext();
			}
		}
		return result;
	}

	

	/**
	 * String.valueOf turns a null dealerId into the text "null", so only rows stored with that
	 * exact text would match.
	 */
	List<BusinessBO> getAllByDealerId(SQLiteDatabase db, String dealerId) {
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID
				+ " = ?", new String[] { String.valueOf(dealerId) }, null,
				null, COLUMN_TYPE);
		List<BusinessBO> result = cursorToBusinessBOList(cursor);
		if (cursor != null)
			cursor.close();
		return result;
	}

	/**
	 * A null business list writes nothing. A repeated dealer id and code replaces the earlier row,
	 * and rows whose code is no longer in the list are kept.
	 */
	void insertForDealer(SQLiteDatabase db,DealerBO dealerBO){
		BusinessBO businessBO;
		if(dealerBO.getBusinesses() !=null){
			for (Iterator<BusinessBO> iterator = dealerBO.getBusinesses().iterator();iterator.hasNext();){
				businessBO = iterator.next();
				db.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(dealerBO.getId(),businessBO), SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}
}
