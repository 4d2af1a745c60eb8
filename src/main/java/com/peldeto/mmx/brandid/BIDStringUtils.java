package com.peldeto.mmx.brandid;

import android.content.Context;

public class BIDStringUtils {

    /**
     * Method to get a string value from resources according to its key name.
     * @param context
     * @param errorStringName    Key of the string resource
     * @return An string value From string resource
     */
    public static String getStringResourceByName(Context context, String errorStringName) {
        String packageName = context.getPackageName();
        // Looks the name up among this app's string resources; getIdentifier returns 0 when no
        // resource has that name.
        int resId = context.getResources().getIdentifier(errorStringName, "string", packageName);
        if (0 == resId) {
            // A missing resource yields an empty string rather than null or an exception.
            return "";
        } else {
            return context.getString(resId);
        }
    }
}
