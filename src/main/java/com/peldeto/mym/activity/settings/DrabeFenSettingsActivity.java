/*
 * Shows whether the app holds the SMS read and send, audio recording and contacts permissions, and
 * offers an authorize button while any is missing. onResume runs checkSMSPermisssions and passes
 * the result to init, which sets the description and the button; this also refreshes the screen on
 * return from system settings. A tap either requests the permissions through PermissionHelper or
 * opens a dialog pointing to the app's system settings page. A per-user preference records that
 * the request was made once. Results arrive through onRequestPermissionsResult into
 * permissionCallback, which calls init again.
 */
package com.peldeto.mym.activity.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;
import com.peldeto.profile.service.UserProfileService;

import java.util.List;

public class DrabeFenSettingsActivity extends BaseActivity {

    /**
     * Only results carrying this code are passed on to permissionCallback.
     */
    private static final int REQUEST_CODE_SMS_PERMISSIONS = 104;
    private static final String[] SMS_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
    private TextView btnAuthorize;
    private TextView txtDescription;
    public static String PERMISSION_KEY = "PERMISSION_KEY";

    /**
     * Opens the system details page for this package; a null context does nothing.
     */
    public static void startSettingActivity(Context context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.addCategory("android.intent.category.DEFAULT");
            i.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(i);
        }
    }

    /**
     * Records "asked" under PERMISSION_KEY for the connected user, so askedForTheFirstTime returns
     * false from then on.
     */
    private static void setAsked(Context context) {
        UserProfileService.getInstance(context).updateUserPreference(UserProfileService.getInstance(context).getConnectedUser(), PERMISSION_KEY, "asked");
    }

    /**
     * True while no value is stored for the connected user, that is, before the first request.
     */
    private static boolean askedForTheFirstTime(Context context) {
        String asked = UserProfileService.getInstance(context).getUserPreference(UserProfileService.getInstance(context).getConnectedUser(), PERMISSION_KEY);
        return asked == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.peldeto.mym.R.layout.activity_settings_drabefen);
        setTitle(com.peldeto.mym.R.string.UserMenu_Parameters_DrabeFen);

        Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnAuthorize = (TextView) findViewById(com.peldeto.mym.R.id.btn_authorize);
        txtDescription = (TextView) findViewById(com.peldeto.mym.R.id.txt_description);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so permissions changed in system settings show as soon as
        // the user returns.
        init(checkSMSPermisssions());
    }

    private void init(boolean hasPermission) {
        if (!hasPermission) {
            String appName = getString(com.peldeto.mym.R.string.MyBrand);
            // For that brand, " APP" is appended to the name inserted into the permission text.
            if (isPeugeot()) {
                appName = appName + " APP";
            }
            txtDescription.setText(getString(com.peldeto.mym.R.string.DrabeFen_SMS_Description) + "\n\n" + getString(com.peldeto.mym.R.string.Permission_DrabeFen, appName));
            btnAuthorize.setVisibility(View.VISIBLE);
            btnAuthorize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean askForPermission = PermissionHelper.shouldAskForPermissions(DrabeFenSettingsActivity.this, SMS_PERMISSIONS);
                    // Already asked once and the system won't ask again: send the user to the app settings
                    if (askForPermission || askedForTheFirstTime(DrabeFenSettingsActivity.this)) {
                        setAsked(DrabeFenSettingsActivity.this);
                        PermissionHelper.requestPermissions(DrabeFenSettingsActivity.this, SMS_PERMISSIONS, REQUEST_CODE_SMS_PERMISSIONS, null, permissionCallback);
                    } else {
                        new AlertDialog.Builder(DrabeFenSettingsActivity.this).setMessage(getString(com.peldeto.mym.R.string.Permission_DrabeFen_Popin)).setPositiveButton(getString(com.peldeto.mym.R.string.Common_Settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startSettingActivity(DrabeFenSettingsActivity.this);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                    }
                }
            });


        } else {
            txtDescription.setText(getString(com.peldeto.mym.R.string.DrabeFen_SMS_Description));
            // With all permissions held the button is hidden; its old listener stays but cannot be
            // tapped.
            btnAuthorize.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (REQUEST_CODE_SMS_PERMISSIONS == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
        }
    }

    /**
     * This callback contains the permission management results
     */
    private RequestPermissionCallback permissionCallback = new RequestPermissionCallback() {

        @Override
        public void onPermissionGranted(int code, List<String> grantedPermissions) {
            // Refreshes only when all four are granted; a partial grant such as three of four
            // leaves the screen as it was.
            if (grantedPermissions.size() == SMS_PERMISSIONS.length) {
                init(true);
            }
        }

        @Override
        public void onPermissionDenied(int code, List<String> deniedPermissions) {
            // Any denial redraws the screen with the authorize button shown.
            init(false);
        }
    };

    private boolean checkSMSPermisssions() {
        boolean hasSMSPermissions = true;
        for (String permission : SMS_PERMISSIONS){
            // Once one permission is missing, the flag stays false and the short-circuit skips the
            // remaining checks. Example: missing RECORD_AUDIO gives false; READ_CONTACTS is then
            // not checked.
            if (!hasSMSPermissions || !PermissionHelper.hasPermission(this, permission)) {
                hasSMSPermissions = false;
            }
        }
        return hasSMSPermissions;
    }


}
