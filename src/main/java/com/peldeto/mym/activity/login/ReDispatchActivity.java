/*
 * Shows the same dispatch layout and onboarding fragment, but on a fresh start it immediately
 * opens ConnectionActivity on top. It passes along the email extra it was started with. It does no
 * sign-in check and handles no events.
 */
package com.peldeto.mym.activity.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;

public class ReDispatchActivity extends BaseActivity {

    /**
     * The same key is read from the incoming intent and written to the ConnectionActivity intent.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    private ProgressDialog progressDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatch);

        // Set the softwareInputMode
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set the statusBarColor
        if (UIUtils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.loginStatusBar));
        }

        // Both the fragment and the ConnectionActivity launch happen only when there is no saved
        // state. A recreation, such as a rotation, therefore neither duplicates the fragment nor
        // opens ConnectionActivity again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OnboardingFragment()).commit();

            Intent intent = new Intent(this, ConnectionActivity.class);
            intent.putExtra(EXTRA_EMAIL, getIntent().getStringExtra(EXTRA_EMAIL));
            startActivity(intent);
        }
    }

}
