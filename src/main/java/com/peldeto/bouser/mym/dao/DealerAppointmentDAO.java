/*
 * Stores dealer appointments and quotations in one SQLite table, keyed by user email, appointment
 * id and VIN, and converts between its rows and DealerAppointmentBO objects. Reads go through
 * cursorToBOList and cursorToBO, which also load the dealer through DealerDAO and the operations
 * through OperationDAO for every row. Writes build their row with boToContentValues, which gives
 * the business object an id if it has none. insertOrUpdate removes earlier rows of the same
 * basket, and their operations, inside a transaction before it inserts. The query and write
 * methods open the inherited database before use and close it afterwards.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DealerAppointmentDAO extends AbstractDAO {

    public static final String TABLE_NAME = "DealerAppointment";

    private static final String COLUMN_USER_EMAIL = "userEmail";

    private static final String COLUMN_ID = "id";

    private static final String COLUMN_VIN = "vin";

    private static final String COLUMN_DEALER_ID = "dealerId";

    private static final String COLUMN_CONTACT_PHONE = "contact_phone";

    private static final String COLUMN_COMMENT = "comment";

    private static final String COLUMN_CONTACT_OPTION = "contact_option";

    private static final String COLUMN_OPTION_MOBILITY = "withMobility";

    private static final String COLUMN_CALENDAR_ID = "calendarId";

    private static final String COLUMN_DATE_CREATED = "date_created";

    private static final String COLUMN_DATE_UPDATED = "date_updated";

    private static final String COLUMN_DATE_DAY = "date_day";

    private static final String COLUMN_DATE_HOUR = "date_start_time";

    private static final String COLUMN_DISCOUNT = "discount";

    /**
     * Holds 1 for a quotation and 0 otherwise; getQuotations keeps only rows equal to '1', and
     * getFromDate leaves them out.
     */
    public static final String COLUMN_IS_QUOTATION = "isDevis";

    /**
     * Declared TEXT, but written from getBasketId() and read back with getInt. insertOrUpdate
     * matches it as text: a basket id of 42 is looked up as '42'.
     */
    public static final String COLUMN_BASKET_ID = "basketId";


    /**
     * Supplied by the caller and used by cursorToBO for every row read, so a list query makes one
     * operation lookup per appointment.
     */
    private final OperationDAO operationDAO;

    /**
     * Built here from the application context; cursorToBO uses it to resolve the dealer id of each
     * row into a full dealer object.
     */
    private final DealerDAO dealerDAO;


    /**
     * The primary key lets a user hold the same appointment id on several VINs. The day, start
     * time and phone columns are NOT NULL, which is why boToContentValues writes empty strings
     * when those values are missing.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME+ "(" +
                    COLUMN_USER_EMAIL + " TEXT NOT NULL, " +
                    COLUMN_ID + " TEXT NOT NULL, " +
                    COLUMN_VIN + " TEXT NOT NULL, " +
                    COLUMN_DATE_DAY + " TEXT NOT NULL ," +
                    COLUMN_DATE_HOUR + " TEXT NOT NULL ," +
                    COLUMN_DISCOUNT + " INTEGER ," +
                    COLUMN_DATE_CREATED + " INTEGER," +
                    COLUMN_DATE_UPDATED + " INTEGER," +
                    COLUMN_CONTACT_PHONE + " TEXT NOT NULL ," +
                    COLUMN_COMMENT + " TEXT ," +
                    COLUMN_DEALER_ID + " TEXT NOT NULL," +
                    COLUMN_CALENDAR_ID + " TEXT ," +
                    COLUMN_OPTION_MOBILITY + " INTEGER ," +
                    COLUMN_CONTACT_OPTION + " INTEGER ," +
                    COLUMN_IS_QUOTATION+ " INTEGER ," +
                    COLUMN_BASKET_ID+ " TEXT ," +
            "PRIMARY KEY ("+COLUMN_USER_EMAIL +","+COLUMN_ID+","+COLUMN_VIN+")" +
            ");";

    /**
     * The order does not matter, because cursorToBO looks up each column by name.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL, COLUMN_ID,COLUMN_VIN, COLUMN_DATE_CREATED,
            COLUMN_DATE_UPDATED,COLUMN_DATE_HOUR,COLUMN_DATE_DAY, COLUMN_DISCOUNT, COLUMN_CONTACT_PHONE, COLUMN_COMMENT,
            COLUMN_CONTACT_OPTION,COLUMN_OPTION_MOBILITY,COLUMN_CALENDAR_ID,COLUMN_DEALER_ID,COLUMN_IS_QUOTATION, COLUMN_BASKET_ID
    };

    /**
     * Turns the date passed to getFromDate into text of the same shape as date_day
     * (year-month-day), so that strftime can parse both sides of the comparison.
     */
    private SimpleDateFormat dayFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public DealerAppointmentDAO(final Context context,  final OperationDAO operationDAO) {
        super(context.getApplicationContext());
        this.operationDAO = operationDAO;
        this.dealerDAO = new DealerDAO(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db){
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Reads the cursor's current row. The email, VIN and id must be set before the operations
     * lookup, because it is keyed by those three getters. Only a stored value of exactly 1 turns
     * the mobility and quotation flags on.
     */
    private DealerAppointmentBO cursorToBO(Cursor cursor) {
        final DealerAppointmentBO result = new DealerAppointmentBO();

        result.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        result.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        result.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        result.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));
        result.setContactPhone(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PHONE)));
        result.setContactOption(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_OPTION)));
        result.setWithMobilitySolution(cursor.getInt( (cursor.getColumnIndex(COLUMN_OPTION_MOBILITY) )) == 1);
        result.setCalendarId(cursor.getString(cursor.getColumnIndex(COLUMN_CALENDAR_ID)));
        result.setCreationDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_CREATED))));
        result.setUpdateDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_UPDATED))));
        result.setQuotation(cursor.getInt( (cursor.getColumnIndex(COLUMN_IS_QUOTATION) )) ==1);
        DealerAgendaBO.TimeSlotBO slotBO = new DealerAgendaBO.TimeSlotBO();
        slotBO.setDay(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_DAY)));
        slotBO.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_HOUR)));
        slotBO.setDiscount(cursor.getInt((cursor.getColumnIndex(COLUMN_DISCOUNT) )));
        result.setTimeSlotBO(slotBO);
        result.setDealerBO(this.dealerDAO.getById(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID))));
        result.setOperations(this.operationDAO.getListForAppointment(result.getUserEmail(),result.getVin(),result.getId()));
        result.setBasketId(cursor.getInt(cursor.getColumnIndex(COLUMN_BASKET_ID)));
        return result;
    }

    /**
     * A null cursor gives an empty list. On an empty cursor, moveToFirst leaves isAfterLast true,
     * so the loop does not run.
     */
    private List<DealerAppointmentBO> cursorToBOList(Cursor cursor){
        List<DealerAppointmentBO> result = new ArrayList<>();
        if (cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                result.add(this.cursorToBO(cursor));
                cursor.moveToNext();
            }
        }
        return result;
    }


    /**
     * Has a side effect: when the business object has no id, it is given "D" followed by the
     * current epoch milliseconds. Callers read that id back later, so this must run before the
     * operations are written. Two calls in the same millisecond get the same id.
     */
    private ContentValues boToContentValues(DealerAppointmentBO bo, String userEmail){
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_USER_EMAIL,userEmail);
        if (bo.getId() == null)
            bo.setId("D"+String.valueOf(System.currentTimeMillis()));
        contentValues.put(COLUMN_ID,bo.getId());
        contentValues.put(COLUMN_VIN,bo.getVin());
        contentValues.put(COLUMN_COMMENT,bo.getComment());

        contentValues.put(COLUMN_CONTACT_OPTION,bo.getContactOption());
        contentValues.put(COLUMN_OPTION_MOBILITY,bo.isWithMobilitySolution()?1:0);
        contentValues.put(COLUMN_CALENDAR_ID,bo.getCalendarId());
        String phone = bo.getContactPhone();
        // The phone column is NOT NULL, so a missing phone is stored as an empty string.
        if (phone == null){
            phone = "";
        }
        contentValues.put(COLUMN_CONTACT_PHONE,phone);

        // Without a time slot, the NOT NULL day and time columns get empty strings and the
        // discount gets 0. getFromDate's date filter then never matches such a row.
        if(bo.getTimeSlotBO()!=null){
            contentValues.put(COLUMN_DATE_DAY,bo.getTimeSlotBO().getDay());
            contentValues.put(COLUMN_DATE_HOUR,bo.getTimeSlotBO().getStartTime());
            contentValues.put(COLUMN_DISCOUNT,bo.getTimeSlotBO().getDiscount());
        }else{
            contentValues.put(COLUMN_DATE_DAY,"");
            contentValues.put(COLUMN_DATE_HOUR,"");
            contentValues.put(COLUMN_DISCOUNT,0);
        }
        // A missing date is left out of the values, so the column stays null in the inserted or
        // replacing row.
        if (bo.getCreationDate() != null){
            contentValues.put(COLUMN_DATE_CREATED,bo.getCreationDate().getTime());
        }
        if (bo.getUpdateDate() != null){
            contentValues.put(COLUMN_DATE_UPDATED,bo.getUpdateDate().getTime());
        }
        contentValues.put(COLUMN_IS_QUOTATION,bo.isQuotation()? 1:0);
        // The business object must carry a dealer; otherwise this throws, and the callers' catch
        // blocks log the error and return false.
        contentValues.put(COLUMN_DEALER_ID,bo.getDealerBO().getId());
        contentValues.put(COLUMN_BASKET_ID,bo.getBasketId());
        return contentValues;

    }

    /**
     * Returns true when the new row got a positive row id. Rows of the same user, VIN and basket
     * are found and deleted with their operations, then this row and its operations are written.
     * The dealer is saved afterwards, outside the transaction.
     */
    public boolean insertOrUpdate(DealerAppointmentBO appointmentBO,String email){
        long result = -1;
        this.openDatabase();
        List<DealerAppointmentBO> appointmentBOList;
        try {
            ContentValues values = boToContentValues(appointmentBO,email);
            database.beginTransaction();
            // Replace any existing appointment of the same basket before inserting
            appointmentBOList = this.getByUserAndVINAndBasketId(email,appointmentBO.getVin(), String.valueOf(appointmentBO.getBasketId()));
            if (appointmentBOList != null && !appointmentBOList.isEmpty()){
                for (DealerAppointmentBO appointmentBO1:appointmentBOList){
                    this.delete(email,appointmentBO1.getVin(),appointmentBO1.getId());
                    this.operationDAO.deleteForAppointment(email,appointmentBO1.getVin(),appointmentBO1.getId());
                }
            }
            // Runs after the deletions so the new row and its operations are the only ones for
            // this basket; the deletions are kept only when this insert succeeds. A failure of
            // the dealer insert leaves the row inserted and the method still returns true.
            result = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            this.operationDAO.insertForAppointment(email,appointmentBO.getOperations(),appointmentBO.getVin(),appointmentBO.getId());
            // Only a positive row id marks the transaction successful. With -1, ending the
            // transaction rolls back the deletions and the operation inserts.
            if (result > 0) {
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            this.dealerDAO.insertOrUpdate(appointmentBO.getDealerBO());
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate", "COuld not insertOrUpdate", e);
        }finally {
            // Reached with a transaction still open only when an exception was thrown before the
            // first endTransaction. Ending it here, without success marked, rolls back the whole
            // write.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            this.closeDatabase();
        }
        return result>0;
    }

    /**
     * A plain insert with no transaction and no clean-up of older rows. If the key already exists,
     * insert returns -1, so neither the operations nor the dealer are written and the method
     * returns false.
     */
    public boolean insertQuotation(DealerAppointmentBO appointmentBO,String email){
        long result = -1;
        this.openDatabase();
        try {
            result = database.insert(TABLE_NAME, null, boToContentValues(appointmentBO,email));
            if (result > 0) {
                this.operationDAO.insertForAppointment(email,appointmentBO.getOperations(),appointmentBO.getVin(),appointmentBO.getId());
                this.dealerDAO.insertOrUpdate(appointmentBO.getDealerBO());
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate", "COuld not insertOrUpdate", e);
        }finally {
            this.closeDatabase();
        }
        return result>0;
    }


    /**
     * Returns every appointment and quotation for this user and VIN, newest first. It has no try
     * block, so query errors reach the caller.
     */
    public List<DealerAppointmentBO> getByUserAndVIN(final String userEmail,final String vin){
        this.openDatabase();
        List<DealerAppointmentBO> result;
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS, COLUMN_VIN + " = ? AND  "+COLUMN_USER_EMAIL+" = ? ",
                new String[]{vin, userEmail},
                null, null, COLUMN_DATE_CREATED + " DESC");

        result = cursorToBOList(cursor);
        if (cursor != null)
            cursor.close();
        this.closeDatabase();
        return result;

    }

    /**
     * Used by insertOrUpdate to find the rows it replaces; the basket id is compared as text.
     */
    public List<DealerAppointmentBO> getByUserAndVINAndBasketId(final String userEmail,final String vin,final String basketId){
        this.openDatabase();
        List<DealerAppointmentBO> result;
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS, COLUMN_VIN + " = ? AND  "+COLUMN_USER_EMAIL+" = ? AND  "+COLUMN_BASKET_ID+" = ? ",
                new String[]{vin, userEmail,basketId},
                null, null, COLUMN_DATE_CREATED + " DESC");

        result = cursorToBOList(cursor);
        if (cursor != null)
            cursor.close();
        this.closeDatabase();
        return result;

    }

    /**
     * A null date returns all rows for this user and VIN, quotations included. Otherwise
     * strftime('%s') turns both dates into epoch seconds, keeps non-quotation rows on or after
     * that day, and orders them by day, earliest first. A row with an empty day gives NULL there
     * and never matches. On failure the list is empty.
     */
    public List<DealerAppointmentBO> getFromDate(final String userEmail,final String vin, Date date){
        if(date == null) return getByUserAndVIN(userEmail,vin);
        List<DealerAppointmentBO> result = new ArrayList<>();
        this.openDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME +
                    "  WHERE  CAST(strftime('%s',  "+COLUMN_DATE_DAY+")  AS  integer) >= CAST(strftime('%s', ?)  AS  integer) "+
                    "AND "+COLUMN_IS_QUOTATION +" != '1' " +
                    " AND " + COLUMN_VIN + " = ? AND  "+COLUMN_USER_EMAIL+" = ?  " +
                    "  ORDER BY strftime('%s',  "+COLUMN_DATE_DAY+") ASC",
                    new String[]{dayFormat.format(date),vin, userEmail});

            result = cursorToBOList(cursor);
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getQuotations", "COuld not get from date ");
        }finally {
            this.closeDatabase();
        }
        return result;
    }

    /**
     * Returns null unless exactly one row matches; the primary key allows at most one.
     */
    public DealerAppointmentBO getById(final String userEmail,final String vin,final String appointmentId){
        this.openDatabase();
        DealerAppointmentBO result = null;
        Cursor cursor = null;
        try {
            cursor = database.query( TABLE_NAME,
                    ALL_COLUMNS, COLUMN_USER_EMAIL+" = ? AND " +COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ",
                    new String[]{userEmail,vin, appointmentId},
                    null, null, null);

            if (cursor.getCount() == 1){
                cursor.moveToFirst();
                result = cursorToBO(cursor);
            }

        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getTrip", e, "Could not retrieve appointment for = %s and id = %d",
                    vin, appointmentId);
        } finally {
            if (cursor != null)
                cursor.close();
            this.closeDatabase();
        }
        return  result;
    }

    /**
     * Removes only the appointment row. Its operations stay, which is why insertOrUpdate also
     * calls OperationDAO.deleteForAppointment.
     */
    public void delete(String email, String vin, String id){
        this.openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL+" = ? AND " +COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ",
                new String[]{email,vin,id});
        this.closeDatabase();
    }

    /**
     * Removes every appointment of the user, then asks OperationDAO to remove that user's
     * operations.
     */
    public void delete(String email){
        this.openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL+" = ? ",
                new String[]{email});

        this.operationDAO.delete(email);
        this.closeDatabase();
    }

    /**
     * Newest first; any failure leaves the list empty.
     */
    public List<DealerAppointmentBO> getQuotations(String userEmail,String vin){
        this.openDatabase();
        List<DealerAppointmentBO> result=new ArrayList<>();
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS, COLUMN_USER_EMAIL+" = ? AND " +COLUMN_VIN + " = ?  AND "+COLUMN_IS_QUOTATION+" = '1' "
                    , new String[]{userEmail,vin},
                    null, null, COLUMN_DATE_CREATED + " DESC");

            result = cursorToBOList(cursor);
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getQuotations", "COuld not retrieve list ");
        }finally {
            this.closeDatabase();
        }
        return result;
    }


    /**
     * Loads every row of the old email, with its dealer and operations, then saves each one again
     * under the new email through insertOrUpdate. The id, VIN and basket are kept, and the old
     * rows are not deleted.
     */
    public void copyForEmail(String oldEmail,String newEmail){
        this.openDatabase();
        List<DealerAppointmentBO> appointmentBOList;
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS, COLUMN_USER_EMAIL+" = ? "
                    , new String[]{oldEmail},
                    null, null, null);

            appointmentBOList = cursorToBOList(cursor);
            if (cursor != null)
                cursor.close();
            for (DealerAppointmentBO appointmentBO:appointmentBOList){
                insertOrUpdate(appointmentBO,newEmail);
            }

        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "copyForEmail", "COuld not insertOrUpdate", e);
        }finally {
            this.closeDatabase();
        }
    }

}
