/*
 * Stores and reads invalid-trip parameter triples (name, value, operator) in an SQLite table. Each
 * public method opens the shared database through AbstractDAO, runs one statement and then closes
 * the database, so calls need no setup beyond construction. Rows become InvalidTripParam objects
 * through a cursor-walking helper, and getAllInvalidTripParams further flattens them into a chain
 * of OR conditions. The table key is the whole triple, which decides what insert, update and
 * delete treat as the same row.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InvalidTripParamDAO extends AbstractDAO {

    public static final String TABLE_NAME = "InvalidTripParams";
    public static final String COLUMN_NAME_PARAM = "nameParam";
    public static final String COLUMN_VALUE_PARAM = "valueParam";
    public static final String COLUMN_OP_PARAM = "operatorParam";
    /**
     * The primary key spans all three columns, so one name may appear with several value/operator
     * pairs, but an identical triple is refused. NOT NULL means every field must be set.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + COLUMN_NAME_PARAM + " TEXT  NOT NULL, "
            + COLUMN_VALUE_PARAM + " TEXT NOT NULL, "
            + COLUMN_OP_PARAM + " TEXT NOT NULL,"
            + "PRIMARY KEY ("
            + COLUMN_NAME_PARAM + " ,"
            + COLUMN_VALUE_PARAM + " ,"
            + COLUMN_OP_PARAM
            + ")"
            + ");";
    /**
     * This is the query projection. Row mapping looks columns up by name, so the order here does
     * not affect parsing.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_NAME_PARAM, COLUMN_VALUE_PARAM, COLUMN_OP_PARAM};

    public InvalidTripParamDAO(Context context) {
        super(context);
    }

    /**
     * Insère un nouveau enregistrement de déplacement anormal dans la base de données.
     *
     * @param invalidTripParam
     *             déplacement anormal à insérer
     * @return l'identifiant de la ligne insérée
     * @throws ObjectAlreadyExistsException
     *             le paramètre existe déjà dans la DB.
     */
    public long insertParam(InvalidTripParam invalidTripParam) throws ObjectAlreadyExistsException {

        long newRowID;

        ContentValues toInsert = new ContentValues();
        toInsert.put(COLUMN_NAME_PARAM, invalidTripParam.getNameParam());
        toInsert.put(COLUMN_VALUE_PARAM, invalidTripParam.getValueParam());
        toInsert.put(COLUMN_OP_PARAM, invalidTripParam.getOperatorParam());

        openDatabase();

        // insertOrThrow raises SQLiteConstraintException for a duplicate triple, or for a null
        // field that hits NOT NULL. Either case is reported as ObjectAlreadyExistsException, and
        // finally still closes the database.
        try {
            newRowID = database.insertOrThrow(TABLE_NAME, null, toInsert);
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("params  already exists in database");
        } finally {
            closeDatabase();
        }
        return newRowID;
    }

    public void updateParam(InvalidTripParam invalidTripParam) {
        openDatabase();
        ContentValues val = new ContentValues();

        val.put(COLUMN_VALUE_PARAM, invalidTripParam.getValueParam());
        val.put(COLUMN_OP_PARAM, invalidTripParam.getOperatorParam());
        try {
            // Rows are matched on name alone, so every row with that name gets the new value and
            // operator. With CONFLICT_REPLACE, if the result equals an existing triple, that row
            // is removed instead of the update failing. Errors are only logged, so the caller gets
            // no signal.
            database.updateWithOnConflict(TABLE_NAME, val, COLUMN_NAME_PARAM + " = ?", new String[]{invalidTripParam.getNameParam()}, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "updateParam", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Supprime un déplacement anormal de la base de données.
     *
     * @param invalidTripParam
     *             déplacement anormal à supprimer
     * @return le nombre de déplacements anormaux effacés (soit 1 soit 0)
     */
    public int deleteParam(InvalidTripParam invalidTripParam) {
        int deletedLines;
        openDatabase();

        // All three columns must match. Because together they form the key, at most one row is
        // removed, so the result is 0 or 1.
        deletedLines = database.delete(
                TABLE_NAME, COLUMN_NAME_PARAM + " = ?" + " AND " + COLUMN_VALUE_PARAM + " = ?" +
                        " AND " + COLUMN_OP_PARAM + " = ?",
                new String[]{invalidTripParam.getNameParam(), invalidTripParam.getValueParam(), invalidTripParam.getOperatorParam()}
        );
        closeDatabase();
        return deletedLines;
    }

    /**
     * Récupère tous les invalidTripParams de la base de données.
     *
     * @return les paramètres des trajets recherchés.
     */
    public String getAllInvalidTripParams() {
        openDatabase();
        // Each row appends " OR name operator value". Rows (speed, >, 130) and (rpm, >, 5000) give
        // " OR speed > 130 OR rpm > 5000", and an empty table gives an empty string. There is no
        // ORDER BY, so the order is whatever the query returns.
        String responseMessage = "";
        Cursor cursor = null;
        try {
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAllInvalidTripParams",
                    "cursor closed");
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, null, null, null,
                    null, null);
            List<InvalidTripParam> invalidTripParamList = cursorToInvalidTripParamList(cursor);
            for (InvalidTripParam iTP : invalidTripParamList) {
                responseMessage += (" OR " + iTP.getNameParam() + " " + iTP.getOperatorParam() + " " + iTP.getValueParam());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get()
                        .i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAllInvalidTripParams",
                                "cursor closed");
            }
            closeDatabase();
        }
        return responseMessage;
    }

    /**
     * Récupérer tous les invalidTripParams
     *
     * @return
     *             la liste des invalidTripParams(déplacement anormaux).
     */
    public List<InvalidTripParam> getListInvalidTripParams() {
        openDatabase();
        List<InvalidTripParam> invalidTripParamList = new ArrayList<>();
        Cursor cursor = null;
        try {
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getListInvalidTripParams",
                    "cursor opened");
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, null, null,
                    null, null, null);
            invalidTripParamList = cursorToInvalidTripParamList(cursor);
            // The list is fully built before the finally block closes the cursor and the database,
            // so the returned objects depend on neither.
            return invalidTripParamList;
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get()
                        .i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getListInvalidTripParams",
                                "cursor closed");
            }
            closeDatabase();
        }
    }

    protected List<InvalidTripParam> cursorToInvalidTripParamList(Cursor cursor) {
        List<InvalidTripParam> invalidTripParams = new ArrayList<>();

        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is returned. A null cursor also gives an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InvalidTripParam invalidTripParam = cursorToInvalidTripParamObj(cursor);

                invalidTripParams.add(invalidTripParam);
                cursor.moveToNext();
            }
        }

        return invalidTripParams;
    }

    /**
     * Each row becomes a new InvalidTripParam filled from the three columns, which are found by
     * name rather than by position.
     */
    private InvalidTripParam cursorToInvalidTripParamObj(Cursor cursor) {

        InvalidTripParam invalidTripParam = new InvalidTripParam();
        invalidTripParam.setNameParam(cursor.getString(
                cursor.getColumnIndex(InvalidTripParamDAO.COLUMN_NAME_PARAM))
        );
        invalidTripParam.setValueParam(cursor.getString(
                cursor.getColumnIndex(InvalidTripParamDAO.COLUMN_VALUE_PARAM))
        );
        invalidTripParam.setOperatorParam(cursor.getString(
                cursor.getColumnIndex(InvalidTripParamDAO.COLUMN_OP_PARAM))
        );
        return invalidTripParam;
    }

}
