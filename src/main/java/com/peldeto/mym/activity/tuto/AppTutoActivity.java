package com.peldeto.mym.activity.tuto;

import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

/**
 * The app's introduction, shown once after a login (ConnectionActivity opens it while the user's
 * preference APP_TUTO_SHOWN is not "true"); its button records it as shown and opens the main tabs.
 */
public class AppTutoActivity extends BaseActivity {

    static final String PREF_APP_TUTO_SHOWN = "APP_TUTO_SHOWN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tuto);
        findViewById(R.id.btn_app_tuto_continue).setOnClickListener(v -> {
            UserProfileService.getInstance().updateUserPreference(getUserEmail(), PREF_APP_TUTO_SHOWN, "true");
            Intent intent = new Intent(AppTutoActivity.this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_RELOAD_DATA", true);
            startActivity(intent);
        });
    }
}
