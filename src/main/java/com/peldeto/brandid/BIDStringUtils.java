package com.peldeto.brandid;

import android.content.Context;

/**
 * Looks up string resources by name at runtime.
 */
public class BIDStringUtils {

  /**
   * found a string on the context of the application
   *
   * @param context the application context
   * @param errorStringName name of string to found
   * @return string found, empty otherwise
   */
  public static String getStringResourceByName(Context context, String errorStringName) {
    String packageName = context.getPackageName();
    // getIdentifier returns 0 when no string of that name exists in the app package.
    int resId = context.getResources().getIdentifier(errorStringName, "string", packageName);
    // A missing resource gives "" instead of an exception.
    return resId == 0 ? "" : context.getString(resId);
  }
}
