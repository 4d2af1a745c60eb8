package com.peldeto.sms.receiver.btpatch;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.peldeto.sms.receiver.util.LibLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the phone's contacts and SMS inbox through their content providers.
 */
public final class ContentProviderUtils {

    private ContentProviderUtils() {
    }

    /**
     * @return the contacts whose name contains the spoken name (ignoring case), one per phone
     *         number; empty when none matches or the contacts cannot be read
     */
    public static List<Contact> getContactFromName(Activity activity, String name) {
        List<Contact> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?", new String[]{"%" + name + "%"}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                }
            }
        } catch (RuntimeException e) {
            LibLogger.get().e(ContentProviderUtils.class, "getContactFromName", "Could not read the contacts", e);
        }
        return contacts;
    }

    /**
     * @return the name of the contact with this phone number, or null when it is not a contact
     */
    public static String getContactNameFromNumber(Context context, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LibLogger.get().e(ContentProviderUtils.class, "getContactNameFromNumber", "Could not read the contacts", e);
        }
        return null;
    }

    /**
     * Reads the unread SMS of the inbox, oldest first, and hands each to the activity when it
     * listens to SMS (OnSmsListener.onSmsReceived), as if it had just been received.
     *
     * @return the number of unread SMS
     */
    public static int getNumberOfUnreadMessages(Activity activity) {
        int count = 0;
        String[] projection = {Telephony.Sms.BODY, Telephony.Sms.ADDRESS, Telephony.Sms.DATE};
        try (Cursor cursor = activity.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, projection,
                Telephony.Sms.READ + " = ?", new String[]{"0"}, Telephony.Sms.DATE + " ASC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count++;
                    if (activity instanceof OnSmsListener) {
                        ((OnSmsListener) activity).onSmsReceived(new Sms(cursor.getString(0), cursor.getString(1), new Date(cursor.getLong(2))));
                    }
                }
            }
        } catch (RuntimeException e) {
            LibLogger.get().e(ContentProviderUtils.class, "getNumberOfUnreadMessages", "Could not read the SMS inbox", e);
        }
        return count;
    }
}
