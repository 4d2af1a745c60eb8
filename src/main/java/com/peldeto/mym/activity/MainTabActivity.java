package com.peldeto.mym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.entities.CarSyncState;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.base.view.viewmodel.MainTabViewModel;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mym.R;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.DeeplinkingHelper;
import com.peldeto.mym.utilities.LocalNotificationHelper;

import java.util.List;

import org.koin.androidx.viewmodel.compat.ViewModelCompat;

import kotlin.Lazy;

/**
 * The home screen after login: four tabs (home, driving, maintenance, car info) in a ViewPager, and
 * a drawer (dealers, apps, offers, FAQ, alerts, settings, profile) opened from the toolbar. The
 * tabs and the drawer are built by MainTabDrawerDelegate; the tab named by the INIT_TAB extra (a
 * fragment's simple class name, as notifications send it) is selected on start. The selected car's
 * name in the bar opens the car list (VehicleListDialogFragment): a car picked there is switched to
 * (MainTabViewModel), its add item opens the add flow; a car removed from the car info tab leaves
 * the account's first other car selected.
 */
public class MainTabActivity extends BaseActivity {

    /** A tab fragment that handles Back itself while it is shown. */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /** The user's Salesforce id eligibility ("ACTIVE", "ACTIVE_WITHOUT_SFID", ...), read by the Salesforce manager. */
    public static String SFID_ELIGIBILITY;

    /** The dynamic link the login screen received, kept for the home screen ("" when none), which follows it on start. */
    public static String DEEPLINK = "";

    static final String EXTRA_INIT_TAB = "INIT_TAB";
    static final String EXTRA_RELOAD_DATA = "EXTRA_RELOAD_DATA";

    private MainTabDrawerDelegate delegate;
    private ViewPager viewPager;
    private boolean needRefresh;
    private LocationBO locationServiceDestination;
    private final Lazy<MainTabViewModel> mainTabViewModel = ViewModelCompat.viewModel(this, MainTabViewModel.class);
    private final Lazy<MainTabSharedViewModel> mainTabSharedViewModel = ViewModelCompat.viewModel(this, MainTabSharedViewModel.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        viewPager = findViewById(R.id.viewpager);
        delegate = new MainTabDrawerDelegate(this, findViewById(R.id.drawer_layout),
                (TabLayout) findViewById(R.id.tabs), viewPager);
        findViewById(R.id.btn_open_drawer).setOnClickListener(v -> delegate.openDrawer());

        UserCarMergeBO car = getSelectedCar();
        delegate.setupDrawer(car != null && CarUtility.isConnectedCarOrLevMock(this, car));
        delegate.setupViewPager();
        delegate.setupTabs(initialTab(getIntent()));
        if (car != null) {
            delegate.refreshTabs(car);
            // refreshing the tabs for the car goes back to home: the tab asked for is chosen again
            int tab = initialTab(getIntent());
            if (tab >= 0) {
                viewPager.setCurrentItem(tab);
            }
        }
        DeeplinkingHelper.dynamicLink(this, viewPager, DEEPLINK);
        needRefresh = getIntent().getBooleanExtra(EXTRA_RELOAD_DATA, false);
        findViewById(R.id.txt_selected_car).setOnClickListener(v -> ((DialogFragment) FragmentHelperKt.getModuleFragment(
                Fragments.VehicleListDialogFragment.INSTANCE, null)).show(getSupportFragmentManager(), "VehicleListDialogFragment"));
        initObservers();
    }

    private void initObservers() {
        MainTabSharedViewModel shared = mainTabSharedViewModel.getValue();
        shared.openAddVehiclePage.observe(this, event -> {
            if (Boolean.TRUE.equals(event.getContentIfNotHandled())) {
                startActivityForResult(ActivityHelperKt.intentTo(this, Activities.AddCarActivity.INSTANCE),
                        Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
            }
        });
        shared.selectedCar.observe(this, event -> {
            UserCarMergeBO car = event.getContentIfNotHandled();
            if (car != null) {
                switchTo(car.getVin());
            }
        });
        shared.vehicleDeleted.observe(this, event -> {
            if (event.getContentIfNotHandled() != null) {
                List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
                if (cars.isEmpty()) {
                    carRepository.resetCache();
                    selectedCarChanged();
                } else {
                    switchTo(cars.get(0).getVin());
                }
                shared.isVehicleDeletionComplete(true);
            }
        });
        mainTabViewModel.getValue().getCarSwitchStatus().observe(this, event -> {
            if (event.getContentIfNotHandled() == CarSyncState.CAR_SWITCHED_SUCCESSFULLY) {
                selectedCarChanged();
            }
        });
    }

    /** Selects the car, whatever was switched to before (an added car is selected by the add). */
    private void switchTo(String vin) {
        mainTabViewModel.getValue().resetCurrentCarVin();
        mainTabViewModel.getValue().switchVehicle(vin);
    }

    /** The tabs, the bar and the screens that listen for it show the car now selected. */
    private void selectedCarChanged() {
        refreshSettings();
        showSelectedCar();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CHANGE_SELECTED_CAR"));
    }

    /** The bar names the selected car (the brand's name when there is none). */
    private void showSelectedCar() {
        UserCarMergeBO car = getSelectedCar();
        ((TextView) findViewById(R.id.txt_selected_car)).setText(car != null ? car.getShortModel() : getString(R.string.MyBrand));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSelectedCar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        needRefresh = needRefresh || intent.getBooleanExtra(EXTRA_RELOAD_DATA, false);
        int tab = initialTab(intent);
        if (tab >= 0) {
            viewPager.setCurrentItem(tab);
        }
    }

    /** The position of the page whose fragment class is named by INIT_TAB (the maintenance page for FLAG_TAB_MAINTENANCE), else -1. */
    private int initialTab(Intent intent) {
        String initTab = intent.getBooleanExtra(LocalNotificationHelper.FLAG_TAB_MAINTENANCE, false)
                ? delegate.maintenancePageTag()
                : intent.getStringExtra(EXTRA_INIT_TAB);
        if (initTab != null) {
            MainTabDrawerDelegate.ViewPagerAdapter adapter = delegate.getPagerAdapter();
            for (int i = 0; i < adapter.getDescriptors().size(); i++) {
                if (initTab.equalsIgnoreCase(adapter.getDescriptors().get(i).getFragmentTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // the pager adds each page under its descriptor's tag
        Fragment current = getSupportFragmentManager().findFragmentByTag(
                delegate.getPagerAdapter().getDescriptors().get(viewPager.getCurrentItem()).getFragmentTag());
        if (current instanceof OnBackPressedListener) {
            ((OnBackPressedListener) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the zoomed maintenance timeline in the maintenance tab. */
    public void showZoomedTimeLine() {
        delegate.setZoomedTimeLine(true, getSelectedCar());
    }

    /** Shows the dezoomed (year) maintenance timeline in the maintenance tab. */
    public void showDezoomedTimeLine() {
        delegate.setZoomedTimeLine(false, getSelectedCar());
    }

    /** True when the screen was opened asking for the user's data to be reloaded (after a login). */
    public boolean needRefresh() {
        return needRefresh;
    }

    public void resetRefresh() {
        needRefresh = false;
    }

    /**
     * Rebuilds the drawer and the tabs from the current settings and car, once the fragment
     * manager is done: the home tab asks for it while it starts, and the tabs' pager commits its
     * pages at once.
     */
    public void refreshSettings() {
        viewPager.post(() -> {
            UserCarMergeBO car = getSelectedCar();
            delegate.setupDrawer(car != null && CarUtility.isConnectedCarOrLevMock(this, car));
            if (car != null) {
                delegate.refreshTabs(car);
            }
        });
    }

    /** The destination the last-mile guidance card leads to, or null when there is none. */
    public LocationBO getLocationServiceDestination() {
        return locationServiceDestination;
    }
}
