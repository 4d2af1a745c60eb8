/*
 * Stores the sub-packages of a parent package in the SubPackage table, keyed by user email, VIN,
 * appointment id, reference and a parent id built from an operation id and the parent's reference.
 * Rows with an empty appointment id are the generic set: insert writes them and the three delete
 * overloads remove only them. insertForAppointment writes rows tagged with an appointment id, and
 * getPackages reads back the rows of one parent for one appointment id, where null selects the
 * generic set. Every method wraps its database work in openDatabase and closeDatabase from
 * AbstractDAO.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used as DAO for the subPackage table database table
 * 
 */
@Deprecated
public class SubPackageDAO extends AbstractDAO {
    private static final String TABLE_NAME = "SubPackage";

    private static final String COLUMN_PRICE = "price"; //INTEGER
    private static final String COLUMN_REFERENCE = "reference"; //TEXT
    private static final String COLUMN_REFERENCETP = "referenceTp"; //TEXT
    private static final String COLUMN_TITLE = "title";   //TEXT
    private static final String COLUMN_DESCRIPTION = "description";    //TEXT
    private static final String COLUMN_NATURE = "nature";   //TEXT
    private static final String COLUMN_OPERATION = "operation";     //TEXT
    private static final String COLUMN_NIVEAUZT = "niveauZt";         //TEXT
    private static final String COLUMN_TYPEOPERATION = "typeOperation";   //TEXT
    private static final String COLUMN_TYPEBTOB = "typeBtob";       //TEXT
    /**
     * The column is declared INTEGER but holds strings such as "12_ABC" from generateParentId.
     * SQLite keeps non-numeric text as TEXT in an INTEGER column, so equality with the bound
     * string parameter still matches.
     */
    private static final String COLUMN_PARENT_ID = "parent_id";       //INTEGER
    private static final String COLUMN_USERNAME = "email";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";

    /**
     * The appointment id defaults to '' and cannot be NULL, so rows inserted without one still
     * take part in the five-column key. With CONFLICT_REPLACE, a second row with the same email,
     * VIN, appointment id, reference and parent id overwrites the first.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_REFERENCE + " TEXT, "
            + COLUMN_REFERENCETP + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_NATURE + " TEXT, "
            + COLUMN_OPERATION + " TEXT, "
            + COLUMN_NIVEAUZT + " TEXT, "
            + COLUMN_TYPEOPERATION + " TEXT, "
            + COLUMN_TYPEBTOB + " TEXT, "
            + COLUMN_PRICE + " INTEGER, "
            + COLUMN_PARENT_ID + " INTEGER, "
            + COLUMN_USERNAME + " TEXT, "
            + COLUMN_VIN + " TEXT, "
            + COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT '', "
            + "PRIMARY KEY ("
            + COLUMN_USERNAME + ", "
            + COLUMN_VIN + ", "
            + COLUMN_APPOINTMENT_ID + ", "
            + COLUMN_REFERENCE+ ", "
            +COLUMN_PARENT_ID
            + "));";

    /**
     * Descriptions are joined with this separator when written and split on it when read, so a
     * description that itself contains a comma comes back as several entries.
     */
    private static final String SEPARATOR = ",";

    public SubPackageDAO(Context context) {
        // AbstractDAO receives the application context rather than the context the caller passed
        // in.
        super(context.getApplicationContext());
    }

    /**
     * Create table SQL script
     * 
     * @param db sqlite database
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);

    }
    
    /**
     * 	Remove all GENERIC packages for the given vin and user
     */
    int delete(String username, String vin) {
        openDatabase();
        // The empty appointment id in the filter keeps rows written by insertForAppointment for
        // this user and VIN.
        int updated = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? AND "
                + COLUMN_VIN + " = ? AND "
                + COLUMN_APPOINTMENT_ID + " = '' ",
                new String[] { username, vin });
        closeDatabase();
        return updated;
    }

    /**
     * 	Remove all GENERIC packages for the given user
     */
    int delete(String username) {
		openDatabase();
		// This removes the same generic rows as the two-argument overload, but across every VIN of
		// the user.
		int updated = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? AND "
				+ COLUMN_APPOINTMENT_ID + " = '' ",
				new String[] { username });
		closeDatabase();
		return updated;
	}

    /**
     * The parent id is rebuilt from packageBO.getOperationId(), so this matches rows written by
     * insert only when the operationId passed there had that same value.
     */
    int delete(String username, String vin, PackageBO packageBO) {
        openDatabase();
        int updated = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? AND "
                + COLUMN_VIN + " = ? AND "
                + COLUMN_PARENT_ID + " = ? AND "
                + COLUMN_APPOINTMENT_ID + " = '' ",
                new String[] { username, vin, generateParentId(packageBO.getOperationId(),packageBO) });
        closeDatabase();
        return updated;
	}
    
    /**
     * Each sub-package is stored under the parent id built from operationId and the parent's
     * reference. No appointment id is set, so the column default '' marks these rows as generic.
     * When subPackages is null, the database is opened and closed again without writing anything.
     */
    void insert(String username, String vin, int operationId, List<PackageBO> subPackages, PackageBO packageBO) {
        openDatabase();
        if(subPackages == null) {
            closeDatabase();
            return;
        }
        for (PackageBO pBO : subPackages) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PARENT_ID, generateParentId(operationId, packageBO));
            toContentValues(username, vin, pBO, values);
            database.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        closeDatabase();
    }
    
    private void toContentValues(String username, String vin, PackageBO pBO, ContentValues values) {
        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_VIN, vin);
        // A null or empty description list leaves the column NULL, and getPackages then leaves the
        // descriptions unset.
        if(pBO.getDescriptions() != null && !pBO.getDescriptions().isEmpty()) {
            values.put(COLUMN_DESCRIPTION, TextUtils.join(SEPARATOR, pBO.getDescriptions()));
        }
        values.put(COLUMN_REFERENCE, pBO.getReference());
        values.put(COLUMN_REFERENCETP, pBO.getReferenceTp());
        values.put(COLUMN_TITLE,pBO.getTitle());
        values.put(COLUMN_NATURE, pBO.getNature());
        values.put(COLUMN_OPERATION, pBO.getOperation());
        values.put(COLUMN_NIVEAUZT, pBO.getNiveauZt());
        values.put(COLUMN_TYPEOPERATION, pBO.getTypeOperation());
        values.put(COLUMN_TYPEBTOB, pBO.getTypeBtob());
        values.put(COLUMN_PRICE, pBO.getPrice());
    }

    /**
     * A null appointmentID is mapped to '' so that it selects the generic rows. The returned list
     * is never null; it is empty when no row matches. Each result also gets the parent's reference
     * copied in as its parent reference.
     */
    List<PackageBO> getPackages(String username, String vin, PackageBO packageBO, final String appointmentID) {
    	openDatabase(); 

    	String appointmentId = appointmentID;
    	if(appointmentId == null) {
    		appointmentId = "";
    	}
    	
    	// For example, an operation id of 12 and a parent reference of "ABC" select parent_id
    	// "12_ABC".
    	Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
    			+  COLUMN_USERNAME + " = ?  AND "
    			+  COLUMN_VIN + " = ?  AND "
    			+  COLUMN_PARENT_ID + " = ?  AND "
    			+  COLUMN_APPOINTMENT_ID + " = ? ",
    			new String[] { username, vin, generateParentId(packageBO.getOperationId(), packageBO), appointmentId } );

    	List<PackageBO> results = new ArrayList<PackageBO>();

    	if(cursor != null && cursor.getCount() > 0) {
    		while(cursor.moveToNext()) {
    			PackageBO pBO = new PackageBO();
    			pBO.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
    			pBO.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
    			pBO.setReferenceTp(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCETP)));
    			pBO.setTitle(cursor.getString((cursor.getColumnIndex(COLUMN_TITLE))));
    			pBO.setNature(cursor.getString(cursor.getColumnIndex(COLUMN_NATURE)));
    			pBO.setOperation(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION)));
    			pBO.setNiveauZt(cursor.getString(cursor.getColumnIndex(COLUMN_NIVEAUZT)));
    			pBO.setTypeOperation(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEOPERATION)));
    			pBO.setTypeBtob(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEBTOB)));
    			String descriptions = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
    			pBO.setParentReference(packageBO.getReference());
    			if(descriptions != null) {
    				// Arrays.asList returns a fixed-size list, so callers cannot add descriptions
    				// to it or remove them from it.
    				List<String> listDescription = Arrays.asList(TextUtils.split(descriptions, SEPARATOR));
    				pBO.setDescriptions(listDescription);
    			}
    			results.add(pBO);
    		}
    	}

    	if(cursor != null) {
    		cursor.close();
    	}

    	closeDatabase();
    	return results;
	}

    
    /**
     * Unlike insert, this returns before opening the database when subPackages is null. Every row
     * is tagged with appointmentId. An exception partway through is logged, and rows already
     * written stay, because no transaction wraps the loop.
     */
    void insertForAppointment(String username, List<PackageBO> subPackages, PackageBO packageBO, int operationId, 
    		String vin, String appointmentId) {
    	if(subPackages == null) {
    		return;
    	}
    	try {
    		openDatabase();
	    	for (PackageBO pBO : subPackages) {
	    		ContentValues values = new ContentValues();
	    		values.put(COLUMN_PARENT_ID, generateParentId(operationId, packageBO));
	    		toContentValues(username, vin, pBO, values);
	    		values.put(COLUMN_APPOINTMENT_ID, appointmentId);
	    		database.insertWithOnConflict(TABLE_NAME, null, values,
	    				SQLiteDatabase.CONFLICT_REPLACE);
	    	}
    	} catch (Exception e) {
    		Logger.get().e(getClass(), " ", "insertForAppointment", "Unexpected error =>", e);
    	}
        finally {
     	   closeDatabase();
        }
        
	}    
    
    /**
     * For example, operationId 12 and a reference of "ABC" give "12_ABC".
     */
    private String generateParentId(int operationId, PackageBO packageBO) {
		return operationId + "_" + packageBO.getReference();
	}

	/**
	 * Moves every row of the old email to the new one. Because of CONFLICT_REPLACE, a row already
	 * under the new email with the same VIN, appointment id, reference and parent id is replaced
	 * by the moved row, and the update does not fail.
	 */
	void updateEmail(String OldEmail, String newEmail) {
		openDatabase();
    	try {
    		ContentValues values = new ContentValues ();
    		values.put(COLUMN_USERNAME, newEmail);
    		database.updateWithOnConflict(TABLE_NAME, values, COLUMN_USERNAME + "= ?",
    				new String [] {OldEmail} ,SQLiteDatabase.CONFLICT_REPLACE);
    	} catch (Exception e) {
    		Logger.get().e(getClass(), " ", "copyForEmail", "COuld not change email",e);
    	}
    	finally {
    		closeDatabase();
    	}
	}

}
