package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls, mails and shares started from the screens; calls and shares are those of
 * {@link com.base.utils.PhoneUtils}.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static void callNumber(Context context, String phoneNumber) {
        if (phoneNumber != null)
            new com.base.utils.PhoneUtils(context).callNumber(phoneNumber);
    }

    public static void shareFile(Activity activity, String subject, String body, Uri fileURI, String mimeType) {
        new com.base.utils.PhoneUtils(activity).shareFile(activity, subject, body, fileURI, mimeType);
    }

    /** Opens a mail to the given addresses in the user's mail app. */
    public static void sendEmail(Context context, String[] recipients, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens a mail carrying the file as attachment. */
    public static void sendEmail(Context context, String subject, String body, Uri fileURI, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, fileURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The number as the servers take it: its indicator and digits without separators, e.g.
     * "+33 6 12 34 56 78" gives "+33612345678".
     */
    public static String formatMobileNumber(String phoneNumber) {
        return phoneNumber == null ? null : phoneNumber.replaceAll("[^+0-9]", "");
    }
}
