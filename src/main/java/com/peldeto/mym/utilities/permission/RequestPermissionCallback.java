/*
 * Receives the outcome of PermissionHelper requests as lists of granted and denied permissions,
 * each tagged with the request code it came from.
 */
package com.peldeto.mym.utilities.permission;

import java.util.List;

public abstract class RequestPermissionCallback {

    public abstract void onPermissionGranted(int requestCode, List<String> permissions);

    public abstract void onPermissionDenied(int requestCode, List<String> permissions);
}
