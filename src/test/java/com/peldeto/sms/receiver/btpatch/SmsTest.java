/*
 * Tests SMS reading and answering. A fake content provider under the sms authority plays the inbox
 * and returns two rows only for the unread-inbox query. A listening activity collects the Sms
 * objects handed to it. One test expects getNumberOfUnreadMessages to count those rows and deliver
 * them in row order. The other sets a Contact on an Sms and checks that the contact's number and
 * name take over.
 */
package com.peldeto.sms.receiver.btpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SMS read aloud: unread SMS taken from the inbox, and the answer sent to the chosen contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsTest {

    /** An SMS inbox answering the unread messages it holds, oldest first. */
    public static class Inbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are the caller's projection. addRow below throws
            // IllegalArgumentException unless that projection has exactly three columns, which are
            // filled as body, address and date.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a URI ending in inbox, with the selection "read = ?" and the argument "0", gets
            // rows; any other query gets an empty cursor.
            if ("inbox".equals(uri.getLastPathSegment()) && (Telephony.Sms.READ + " = ?").equals(selection) && "0".equals(args[0])) {
                // The dates are 1000 and 2000 ms, so the rows come oldest first.
                cursor.addRow(new Object[]{"On my way", "+33600000001", 1000L});
                cursor.addRow(new Object[]{"Call me", "+33600000002", 2000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The in-car screen listening to SMS. */
    public static class ListeningActivity extends Activity implements OnSmsListener {
        /**
         * Filled by onSmsReceived and read by the test after the unread count is taken.
         */
        final List<Sms> received = new ArrayList<>();

        @Override
        public void onSmsReceived(Sms sms) {
            received.add(sms);
        }

        @Override
        public void onSmsEvent(SmsEvent event) {
        }
    }

    @Test
    public void theUnreadSmsOfTheInboxAreHandedToTheListeningScreen() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        // get() runs no lifecycle; the activity serves only as the context and as the listener.
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).get();

        // After this call activity.received holds both rows, so counting also hands each message
        // to the context when it is an OnSmsListener.
        assertEquals(2, ContentProviderUtils.getNumberOfUnreadMessages(activity));
        assertEquals(new Sms("On my way", "+33600000001", new Date(1000L)), activity.received.get(0));
        assertEquals("+33600000002", activity.received.get(1).getPhoneNumber());
        // The contact exists but has no display name for this number.
        assertNull(activity.received.get(1).getContact().getDisplayName());
    }

    @Test
    public void anAnswerGoesToTheNumberOfTheChosenContact() {
        Sms answer = new Sms("Hello", "+33600000001", new Date(1000L));
        answer.setContact(new Contact("Alice", "+33600000009"));
        // Once a contact is set, the phone number comes from the contact (…09) instead of the
        // sender (…01).
        assertEquals("+33600000009", answer.getPhoneNumber());
        answer.setContactName("Alice B.");
        // setContactName renames the contact and leaves its number unchanged.
        assertEquals("Alice B.", answer.getContact().getDisplayName());
        assertEquals("+33600000009", answer.getContact().getPhoneNumber());
    }
}
