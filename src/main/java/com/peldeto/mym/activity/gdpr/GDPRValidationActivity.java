/*
 * Runs a two-step consent flow in one activity: first a CGUConnexionFragment, then, on its
 * onSuccess callback, a GDPRNotificationsValidationFragment. Back is swallowed while the CGU
 * fragment is the top back-stack entry; otherwise the activity finishes. Completion arrives
 * through the activity-scoped NotificationSharedViewModel. A done signal opens
 * NotificationSettingActivity and finishes, and an ignore signal only finishes.
 */
package com.peldeto.mym.activity.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.base.view.activities.NotificationSettingActivity;
import com.base.view.fragments.GDPRNotificationsValidationFragment;
import com.base.view.viewmodel.NotificationSharedViewModel;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.login.CGUConnexionFragment;

public class GDPRValidationActivity extends BaseActivity implements CGUConnexionFragment.CGUConnexionFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connection);

        //setup Action Bar
        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        // enable home/back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setNotificationSharedViewModel();

        FrameLayout fragmentContainer = findViewById(com.peldeto.mym.mypeugeot.R.id.container);
        // The cast requires the container's parent to be a LinearLayout; centring gravity
        // positions the fragment in it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
        params.gravity = Gravity.CENTER;
        fragmentContainer.setLayoutParams(params);

        // On recreation the fragment manager restores the fragment and back stack itself, so
        // adding again would stack a duplicate.
        if (savedInstanceState == null) {
            //initial load of the fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.peldeto.mym.mypeugeot.R.id.container, CGUConnexionFragment.newInstance(getUserEmail(), false, true))
                    .addToBackStack(CGUConnexionFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Compares the top entry's name, which is the tag given to addToBackStack. Once the
        // notifications fragment is on top, back finishes the activity instead of returning to the
        // CGU step.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0 &&
                CGUConnexionFragment.class.getSimpleName().equals(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName())) {
            // do nothing on back press in CGU connection flow
            return;
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow follows the same back rule, so it is ignored on the CGU step too.
        if (android.R.id.home == id) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {
        // Launch next fragment on success
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, GDPRNotificationsValidationFragment.newInstance(false))
                .addToBackStack(GDPRNotificationsValidationFragment.class.getSimpleName())
                .commit();
    }

    private void setNotificationSharedViewModel() {
        // ViewModelProvider(this) scopes the model to this activity. Its observers use the
        // activity as lifecycle owner, so they stop when it is destroyed.
        NotificationSharedViewModel notificationSharedViewModel = new ViewModelProvider(this)
                .get(NotificationSharedViewModel.class);

        notificationSharedViewModel.gdprNotificationsValidationDone.observe(this, gdprNotificationsValidationDone ->
        {
            if (gdprNotificationsValidationDone) {
                startActivity(new Intent(this, NotificationSettingActivity.class));
                finish();
            }
        });

        notificationSharedViewModel.gdprNotificationsValidationIgnore.observe(this, gdprNotificationsValidationIgnore ->
        {
            if (gdprNotificationsValidationIgnore) {
                finish();
            }
        });

    }
}
