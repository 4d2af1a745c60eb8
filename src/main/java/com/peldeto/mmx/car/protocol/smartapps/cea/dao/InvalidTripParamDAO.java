/*
 * Keeps name, operator and value triples in a SQLite table whose primary key is the whole triple.
 * One name may appear with several operator and value pairs, but each exact triple appears only
 * once. Each method opens the database for a single statement and closes it before returning.
 * getAllInvalidTripParams reads every triple back and joins them into one condition string.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InvalidTripParamDAO extends AbstractDAO {

    // fields of InvalidTripParams
    public static final String COLUMN_NAME_PARAM = "nameParam";
    public static final String COLUMN_VALUE_PARAM = "valueParam";
    public static final String COLUMN_OP_PARAM = "operatorParam";

    // Database creation SQL statement
    public static final String TABLE_NAME = "InvalidTripParams";
    /**
     * The three-column key makes the triple, not the name, unique. For example, (speed, >, 130)
     * and (speed, <, 0) can both be stored.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_NAME_PARAM + " TEXT  NOT NULL, " +
            COLUMN_VALUE_PARAM + " TEXT NOT NULL, " +
            COLUMN_OP_PARAM + " TEXT NOT NULL," +
            "PRIMARY KEY (" + COLUMN_NAME_PARAM + " ," +
                                COLUMN_VALUE_PARAM + " ," +
                                COLUMN_OP_PARAM +
                            ")" + ");";

    /**
     * Used only as the query projection. Reads look columns up with getColumnIndex, so their order
     * here does not matter.
     */
    private static final String[] ALL_COLUMNS = { COLUMN_NAME_PARAM, COLUMN_VALUE_PARAM, COLUMN_OP_PARAM };


    public InvalidTripParamDAO(Context context) {
        super(context);
    }

    /**
     * Insert Invalid trip parameter into database.
     * @param invalidTripParam Invalid trip parameter.
     * @return id.
     * @throws ObjectAlreadyExistsException
     */
    public long insertParam(InvalidTripParam invalidTripParam) throws ObjectAlreadyExistsException {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PARAM, invalidTripParam.getNameParam());
        values.put(COLUMN_VALUE_PARAM, invalidTripParam.getValueParam());
        values.put(COLUMN_OP_PARAM, invalidTripParam.getOperatorParam());
        openDatabase();


        try {
            // insertOrThrow reports a conflict by throwing, which the constraint catch below maps.
            return database.insertOrThrow(TABLE_NAME, null, values);
        } catch(SQLiteConstraintException ex) {
            // This maps a duplicate triple to the checked exception, so no row id is returned in
            // that case. Other SQLite errors are not caught here.
            throw new ObjectAlreadyExistsException("params already exists in database for the");
        } finally {
            closeDatabase();
        }
    }

    /**
     * Matches rows by name only, so every row with that name takes the new value and operator.
     * With replace-on-conflict, an update that produces an existing triple replaces that row
     * instead of failing.
     */
    public void updateParam(InvalidTripParam invalidTripParam) {
        openDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PARAM, invalidTripParam.getNameParam());
        values.put(COLUMN_VALUE_PARAM, invalidTripParam.getValueParam());
        values.put(COLUMN_OP_PARAM, invalidTripParam.getOperatorParam());


        try {
            // 5 = SQLiteDatabase.CONFLICT_REPLACE
            database.updateWithOnConflict(TABLE_NAME, values, COLUMN_NAME_PARAM + " = ?", new String[]{invalidTripParam.getNameParam()}, 5);
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller cannot tell whether any row changed.
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "updateParam", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    public int deleteParam(InvalidTripParam invalidTripParam) {
        int result;
        openDatabase();
        // All three fields must match, so this removes at most one row because of the composite
        // key.
        result = database.delete(TABLE_NAME, COLUMN_NAME_PARAM+" = ? AND "+ COLUMN_VALUE_PARAM+" = ? AND "+ COLUMN_OP_PARAM+" = ?", new String[]{invalidTripParam.getNameParam(),invalidTripParam.getValueParam(),invalidTripParam.getOperatorParam()});
        closeDatabase();

        return result;
    }



    public String getAllInvalidTripParams(){
        openDatabase();
        // The cursor and the database are closed once the list is built.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, null);
        List<InvalidTripParam> invalidTripParamList;
        try {
            invalidTripParamList = cursorToInvalidTripParamList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        // An empty table returns "". Otherwise the string always begins with " OR ".
        String params = "";
        for (InvalidTripParam param: invalidTripParamList){
            // Rows (speed, >, 130) and (fuel, <, 0) produce " OR speed > 130 OR fuel < 0". Values
            // are joined as stored, with no quoting.
            params = params + " OR "+ param.getNameParam() +" "+ param.getOperatorParam() + " " + param.getValueParam();

        }
        return params;
    }

    /**
     * An empty cursor makes moveToFirst fail and isAfterLast true at once, so the result is an
     * empty list.
     */
    protected List<InvalidTripParam> cursorToInvalidTripParamList(Cursor cursor) {
        List<InvalidTripParam> invalidTripParams = new ArrayList<InvalidTripParam>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InvalidTripParam invalidTripParam = cursorToInvalidTripParamObj(cursor);
                invalidTripParams.add(invalidTripParam);
                cursor.moveToNext();
            }
        }
        return invalidTripParams;
    }

    private InvalidTripParam cursorToInvalidTripParamObj(Cursor cursor) {
        InvalidTripParam invalidTripParam = new InvalidTripParam();
        invalidTripParam.setNameParam(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PARAM)));
        invalidTripParam.setValueParam(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE_PARAM)));
        invalidTripParam.setOperatorParam(cursor.getString(cursor.getColumnIndex(COLUMN_OP_PARAM)));
        return invalidTripParam;
    }
}
