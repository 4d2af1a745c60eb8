/*
 * Wraps Android runtime-permission requests for activities and fragments. The request methods may
 * show a rationale dialog before the system request, and onRequestPermissionsResult splits the
 * system's results into granted and denied lists passed to a RequestPermissionCallback. The
 * fragment variants can read and write a boolean in default SharedPreferences under a key the
 * caller chooses: once the user cancels the rationale, that key is set to false, and later
 * requests using it report denial at once without asking. checkDeniedPermissionsNeverAskAgain
 * offers a path to the app's system settings screen, started for result with SETTINGS_REQ_CODE.
 */
package com.peldeto.mym.utilities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * A null context yields false rather than throwing.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(
            final Activity activity,
            final String permission,
            final int requestCode,
            String messageRationale,
            RequestPermissionCallback callback) {

        // Wraps the single permission in an array, so it follows the same rationale and request
        // flow as the multi-permission call.
        requestPermissions(activity, new String[]{permission}, requestCode, messageRationale, callback);
    }

    public static void requestPermissions(
            final Activity activity,
            final String[] permissions,
            final int requestCode,
            String messageRationale,
            final RequestPermissionCallback callback) {

        // TextUtils.isEmpty treats null as empty, so a null or empty message skips the rationale
        // check and goes straight to the system request.
        if (!TextUtils.isEmpty(messageRationale)) {
            boolean shouldShowRequest = false;
            for (String permission : permissions) {
                // The OR short-circuits, so once one permission needs a rationale the rest are not
                // queried; one such permission is enough to show the dialog for the whole set.
                shouldShowRequest = shouldShowRequest || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }

            if (shouldShowRequest) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(messageRationale)
                        .setPositiveButton(R.string.Common_Ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK reissues the system request for the full array with the same
                                // request code, so the answer reaches the activity's
                                // onRequestPermissionsResult as usual.
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        })
                        .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel reports every requested permission as denied without
                                // asking the system, so callback must be non-null whenever a
                                // rationale message is passed.
                                callback.onPermissionDenied(requestCode, Arrays.asList(permissions));
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * True when at least one permission is not granted and the system says a rationale is due,
     * which Android reports after an earlier denial that did not choose never ask again.
     */
    public static boolean shouldAskForPermissions(Activity activity, String[] permissions) {
        boolean shouldAsk = false;
        for (String permission : permissions) {
            shouldAsk = shouldAsk ||
                    ((ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                            && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
        }
        return shouldAsk;
    }

    /**
     * The rationale test here is negated compared with the Activity overload: true when a
     * permission is not granted and no rationale is due, which covers both a first request and a
     * permanent denial.
     */
    public static boolean shouldAskForPermissions(Fragment fragment, String[] permissions) {
        boolean shouldAsk = false;
        for (String permission : permissions) {
            shouldAsk = shouldAsk ||
                    ((ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission));
        }
        return shouldAsk;
    }

    public static void requestPermission(
            final Fragment fragment,
            final String permission,
            final int requestCode,
            String messageRationale,
            String keyPreferenceShouldAskGain,
            RequestPermissionCallback callback) {

        requestPermissions(fragment, new String[]{permission}, requestCode, messageRationale, keyPreferenceShouldAskGain, callback);
    }

    public static void requestPermissions(
            final Fragment fragment,
            final String[] permissions,
            final int requestCode,
            String messageRationale,
            final String keyPreferenceShouldAskGain,
            final RequestPermissionCallback callback) {

        // Asking is allowed by default; with a null key the preferences are never read or written.
        boolean isAskGainAllowed = true;
        if (keyPreferenceShouldAskGain != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
            // A missing entry reads as true, so asking stays allowed until the cancel button below
            // stores false.
            isAskGainAllowed = sharedPreferences.getBoolean(keyPreferenceShouldAskGain, true);
        }

        if (!isAskGainAllowed) {
            // A stored false skips both the dialog and the system request and reports the whole
            // set as denied.
            callback.onPermissionDenied(requestCode, Arrays.asList(permissions));
        } else if (!TextUtils.isEmpty(messageRationale)) {
            boolean shouldShowRequest = false;
            for (String permission : permissions) {
                shouldShowRequest = shouldShowRequest || ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission);
            }

            if (shouldShowRequest) {
                AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(messageRationale)
                        .setPositiveButton(R.string.Common_Ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Fragment.requestPermissions delivers the answer to the
                                // fragment's own onRequestPermissionsResult rather than only the
                                // activity's.
                                fragment.requestPermissions(permissions, requestCode);
                            }
                        })
                        .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (keyPreferenceShouldAskGain != null) {
                                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                                    // commit writes synchronously, so the false flag is stored
                                    // before the callback runs; every later request with this key
                                    // then short-circuits to denial.
                                    sharedPreferences.edit().putBoolean(keyPreferenceShouldAskGain, false).commit();
                                }
                                callback.onPermissionDenied(requestCode, Arrays.asList(permissions));
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Splits the system's parallel arrays by index: permissions[i] counts as granted when
     * grantResults[i] is PERMISSION_GRANTED. For example, permissions {CAMERA, LOCATION} with
     * results {GRANTED, DENIED} calls onPermissionGranted with [CAMERA] and then
     * onPermissionDenied with [LOCATION]. With a null callback nothing happens.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final RequestPermissionCallback callback) {
        if (callback != null) {
            final List<String> listGranted = new ArrayList<>();
            final List<String> listDenied = new ArrayList<>();
            for (int i = 0; i < permissions.length; ++i) {
                final String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    listGranted.add(permission);
                } else {
                    listDenied.add(permission);
                }
            }

            // Granted is always reported before denied, and an empty list is never reported, so a
            // request may trigger one callback, both, or none.
            if (!listGranted.isEmpty()) {
                callback.onPermissionGranted(requestCode, listGranted);
            }

            if (!listDenied.isEmpty()) {
                callback.onPermissionDenied(requestCode, listDenied);
            }
        }
    }

    private static void startAppSettingsScreen(Activity activity, Intent startSettingsIntent) {
        // Started for result so the activity can recognise its return through SETTINGS_REQ_CODE in
        // onActivityResult.
        activity.startActivityForResult(startSettingsIntent, SETTINGS_REQ_CODE);
    }

    /**
     * Shows the dialog and returns true only when no denied permission wants a rationale, the
     * state Android reports after never ask again. An empty list also leaves the flag false, so it
     * too shows the dialog and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String message, List<String> listDenied) {
        boolean shouldShowRequest = false;
        for (String permission : listDenied) {
            shouldShowRequest = shouldShowRequest || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        if (!shouldShowRequest) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.Common_Ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Build intent that displays the App settings screen.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package scheme with this app's package name makes the settings
                            // screen open on this app's own details page.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            startAppSettingsScreen(activity, intent);
                        }
                    }).create();
            // The dialog has only an OK button, so dismissing it any other way leaves the settings
            // screen unopened.
            alertDialog.show();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Identifies the settings-screen result in the activity's onActivityResult.
     */
    public static final int SETTINGS_REQ_CODE = 15001;
}
