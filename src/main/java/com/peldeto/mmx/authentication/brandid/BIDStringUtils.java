/*
 * Resolves a string resource from its name at run time instead of through a generated id.
 */
package com.peldeto.mmx.authentication.brandid;

import android.content.Context;

public class BIDStringUtils {
    public static String getStringResourceByName(Context context, String name) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(name, "string", packageName);

        // getIdentifier yields 0 for an unknown name.
        if (resId == 0) {
            return "";
        } else {
            return context.getString(resId);
        }
    }
}
