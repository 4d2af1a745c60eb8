/*
 * Hosts the whole login flow in one container. It starts with ConnectionFragment, then swaps in
 * AuthorizeFragment, CGUConnexionFragment or the GDPR notifications screen as the fragment
 * listeners report what the account needs. Each later screen goes on the back stack under its
 * class simple name, which onBackPressed uses to recognise the GDPR screen. Completing the flow
 * goes through goToMainPage, which resets user data and services, clears the task and opens the
 * tutorial or the main screen. Firebase Dynamic Links in each launching intent are saved into
 * MainTabActivity.DEEPLINK.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.base.view.fragments.GDPRNotificationsValidationFragment;
import com.base.view.viewmodel.NotificationSharedViewModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.peldeto.dealers.impl.service.DealersService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

public class ConnectionActivity extends BaseActivity implements ConnectionFragment.ConnectionFragmentListener, AuthorizeFragment.AuthorizeFragmentListener, CGUConnexionFragment.CGUConnexionFragmentListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra keys. The two expired flags are passed on to ConnectionFragment, and both
     * default to false.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_TOKEN_EXPIRED = "EXTRA_TOKEN_EXPIRED";
    public static final String EXTRA_CERTIFICATE_EXPIRED = "EXTRA_CERTIFICATE_EXPIRED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores the current screen and back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.peldeto.mym.mypeugeot.R.id.container, ConnectionFragment.newInstance(getIntent().getBooleanExtra(EXTRA_TOKEN_EXPIRED, false),getIntent().getBooleanExtra(EXTRA_CERTIFICATE_EXPIRED,false)), ConnectionFragment.class.getSimpleName())
                    .commit();
        }

        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(R.drawable.ic_back_connection);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Ends the flow when the GDPR notifications screen reports completion through the
        // activity-scoped shared view model.
        setNotificationSharedViewModel();

        // Cleared before the asynchronous lookup, so a link from an earlier launch is not kept
        // when this intent has none.
        MainTabActivity.DEEPLINK = "";
        dynamicLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so its deep link is read.
        setIntent(intent);
        dynamicLink();
    }

    private void dynamicLink() {
        // Listeners registered with the activity are removed when it stops, so a late result does
        // not reach a stopped activity.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            MainTabActivity.DEEPLINK = pendingDynamicLinkData.getLink().toString();
                        } else {
                            Log.d("DeepLinkTag", "getInvitation: no deep link found.");
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("DeepLinkTag", "getInvitation: no deep link found.");
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("LOGIN", "");
    }

    @Override
    public void onBackPressed() {
        // If the GDPR screen is on top, back finishes the flow instead of returning to consent.
        // Otherwise back pops one screen, and with an empty stack it falls through to the default
        // behaviour.
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        if (0 != backCount
            && GDPRNotificationsValidationFragment.class.getSimpleName().equals(getSupportFragmentManager().getBackStackEntryAt(backCount - 1).getName())
        ) {
            goToMainPage();
        } else if (backCount > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back only while screens are stacked. On the first screen it is left to
        // the superclass.
        if (android.R.id.home == item.getItemId()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, GDPRNotificationsValidationFragment.newInstance(true), GDPRNotificationsValidationFragment.class.getSimpleName())
                .addToBackStack(GDPRNotificationsValidationFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onConnectionSuccess() {
        // Called by ConnectionFragment when no authorization or CGU step is needed, so the GDPR
        // screen is skipped.
        goToMainPage();
    }

    private void goToMainPage() {
        // The cached user data is reset first, so the screens opened below load data for the newly
        // signed-in account.
        userRepository.resetCache();
        MymGTMHelper.getInstance(ConnectionActivity.this).initGTMUserData(getUserEmail());
            /*
                Mise à jour des paramètres de DealersService et les pré enregistrements des préférences
             */
        DealersService.getInstance().setToken(UserProfileService.getInstance().getToken());

        // Default trip categories and units are set up on every login, before the next activity
        // starts.
        initTripCategoryForUser(getUserEmail());
        UnitService.getInstance(this).initUnits();

        // The tutorial opens unless the stored APP_TUTO_SHOWN preference equals "true", ignoring
        // case. A missing value also leads to the tutorial.
        if (!"true".equalsIgnoreCase(UserProfileService.getInstance().getUserPreference(getUserEmail(), "APP_TUTO_SHOWN"))) {
            // Go to intro
            Intent intent = new Intent(ConnectionActivity.this, AppTutoActivity.class);
            // Clearing the task removes the login screens, so back from the next screen does not
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Go to main
            Intent intent = new Intent(ConnectionActivity.this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_RELOAD_DATA", true);
            startActivity(intent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // We ignore this event, Google Api not used in this activity.
    }

    @Override
    public void onNeedCGU(String userMail) {
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU", "");
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, CGUConnexionFragment.newInstance(userMail, false, false), CGUConnexionFragment.class.getSimpleName())
                .addToBackStack(CGUConnexionFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onNeedAuthorizationAndCGU(String userMail) {
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU_SHARE", "");
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, CGUConnexionFragment.newInstance(userMail, true, false), CGUConnexionFragment.class.getSimpleName())
                .addToBackStack(CGUConnexionFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onNeedAuthorize(String userMail) {
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU_SHARE", "");
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, AuthorizeFragment.newInstance(userMail), AuthorizeFragment.class.getSimpleName())
                .addToBackStack(AuthorizeFragment.class.getSimpleName())
                .commit();
    }

    private void initTripCategoryForUser(String user) {
        // Builds five categories with ids 0 to 4. Id 0 has the default "none" short label. Ids 1
        // and 2 use the default names with their first letter as short label ("Work" gives "W"),
        // which requires non-empty strings. Ids 3 and 4 are empty, with the flag false.
        List<TripCategory> categories = new ArrayList<>(5);

        categories.add(new TripCategory(0, user, null, getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel), true));
        categories.add(new TripCategory(1, user, getString(R.string.TripsCategory_Default1), getString(R.string.TripsCategory_Default1).substring(0, 1), true));
        categories.add(new TripCategory(2, user, getString(R.string.TripsCategory_Default2), getString(R.string.TripsCategory_Default2).substring(0, 1), true));
        categories.add(new TripCategory(3, user, null, null, false));
        categories.add(new TripCategory(4, user, null, null, false));

        UserProfileService.getInstance().initUserTripCategories(getUserEmail(), categories);
    }

    private void setNotificationSharedViewModel() {
        // Scoped to this activity, so a fragment that requests the same class from its activity
        // shares this instance.
        final NotificationSharedViewModel notificationSharedViewModel = new ViewModelProvider(this).get(NotificationSharedViewModel.class);
        notificationSharedViewModel.gdprNotificationsValidationDone.observe(this,
                done -> {
                    if (done) goToMainPage();
                });
    }
}
