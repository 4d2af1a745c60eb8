/*
 * Drives the main screen's end-side navigation drawer and its bottom TabLayout, which is kept in
 * step by hand with a ViewPager. setupDrawer binds the NavigationView, sets each menu item's
 * visibility from brand, preferences and resources, and sends item clicks to activities.
 * setupViewPager builds an adapter from page descriptors (home, an optional driving page, a
 * maintenance timeline and vehicle info), and setupTabs then builds tabs from that adapter.
 * refreshTabs adds or removes the driving tab for the selected car and rebuilds the adapter each
 * time. The badge counts come from unseen trips and car update checks, and the last-seen vehicle
 * count is stored as a per-VIN user preference. setupDrawer must run before the username and
 * alert-badge methods, and setupViewPager before setupTabs.
 */
package com.peldeto.mym.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.base.view.fragments.DashboardTabFragment;
import com.commonsware.cwac.pager.PageDescriptor;
import com.commonsware.cwac.pager.SimplePageDescriptor;
import com.commonsware.cwac.pager.v4.ArrayPagerAdapter;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.debug.DebugCEAActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.activity.hubapp.HubAppActivity;
import com.peldeto.mym.activity.maintenance.MaintenanceTimelineFragmentDezoomed;
import com.peldeto.mym.activity.maintenance.MaintenanceTimelineFragmentV2;
import com.peldeto.mym.activity.maintenance.timeline.BaseTimelineFragment;
import com.peldeto.mym.activity.maintenance.timeline.TimelineOVFragment;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.activity.settings.SettingsActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.activity.trottinette.CyclingActivity;
import com.peldeto.mym.activity.userprofil.UserProfileActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.NavigationMenuDividerItemDecoration;
import com.peldeto.mym.view.RoundedBackgroundSpan;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the drawer and the bottom tabs of the main screen
 * Principal features :
 * * Drawer setup
 * * Tabs getter/setter
 * * Badger on bottom navigation
 */
public class MainTabDrawerDelegate {

    /**
     * Timeline id
     */
    public static final int TIMELINE_PCD = 0, TIMELINE_OV = 1;
    /**
     * Static, so it is shared by every instance; onPageSelected sets it to true only when a
     * maintenance timeline page is shown and to false for every other page.
     */
    public static boolean maintenanceTabSelected = false;
    // ids defining the TYPE of timeline
    @Retention(RetentionPolicy.SOURCE)
    public static @interface TypeTimeline{}
    /**
     * The drawer whose end-side panel holds the NavigationView; click handlers close it before or
     * after starting activities.
     */
    private final DrawerLayout mDrawer;
    /**
     * The host activity, used as Context and for its tagging repository, fragment manager, user
     * data and brand checks.
     */
    private final BaseActivity context;
    // drawer
    private final HubAppsHelper hubAppsHelper;
    /**
     * The Bottom navigation menu
     */
    private final TabLayout tabLayout;
    /**
     * The timeline type, {@link #TIMELINE_PCD} or {@link #TIMELINE_OV}
     */
    private final int typeTimeline;
    /**
     * The pager holding the tab fragments
     */
    private final ViewPager viewPager;
    /**
     * Builds the user's display name in the drawer header, ordering first and last name by the
     * culture setting.
     */
    private final CultureConfigurationService cultureConfigurationService;

    /**
     * Picks the maintenance page: true uses MaintenanceTimelineFragmentDezoomed, false uses the
     * BaseTimelineFragment tag (see maintenancePageTag).
     */
    boolean zoomedTimeLine = false;
    /**
     * Replaced each time the page list changes (setupViewPager, removeTabTrips, addTabTrips); the
     * page listener reads this field, so it always sees the current adapter.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * The listeners are kept so that each rebuild can remove the previous instance before adding a
     * new one; without this, callbacks would pile up and run once per rebuild.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.TabLayoutOnPageChangeListener tabPageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Set in setupDrawer; refreshDrawerItemApps dereferences it, so it must run after setupDrawer.
     */
    private MenuItem menuItemsApps;
    /**
     * Null until setupDrawer runs; the badge and counter methods check for null, but
     * refreshDrawerUsername does not.
     */
    private NavigationView navigationView;
    private MenuItem menuNavigationView;
    /**
     * The max tabs
     */
    private static final int MAX_TABS = 4;

    /**
     * These positions hold only while the driving tab is present; without it the maintenance tab
     * shifts to 1, which getTabMaintenance handles.
     */
    static final int TAB_DASHBOARD_POSITION = 1;
    static final int TAB_MAINTENANCE_POSITION = 2;

    // Position of tab, from left to right (from 0)
    public enum HomeTabs {
        /**
         * The constants are matched to tabs through their content description strings
         * (getContentDescription), not through their ordinal.
         */
        TAB_HOME, TAB_TRIPS, TAB_MAINTENANCE, TAB_VEHICLE
    }

    // car
    @Nullable
    private DealerBO currentDealer;
    /**
     * Set by checkTabCarBadger; it stays null until that runs, and it is used to key the last-seen
     * badge preference and for the debug log export.
     */
    private String currentVIN;
    /**
     * Filled by checkTripsUnseen and reset to 0 when the driving page is opened, so the badge
     * reappears on other pages only while trips stay unseen.
     */
    private int newTripsCount;
    /**
     * The number currently shown on the vehicle tab badge; opening the vehicle page stores it as
     * the last-seen count for the current VIN.
     */
    private int tabCarInfoBadgerCount;


    /**
     * Must match whether the descriptors include the driving page; it starts true because
     * setupTabs configures four tabs by fixed index.
     */
    private boolean hasTripsTabs = true;
    /**
     * The car last passed to refreshTabs.
     */
    UserCarBO userCarBO;

    /**
     * The timeline type is read once from an integer resource and handed to every adapter that is
     * created later; it is expected to equal TIMELINE_PCD or TIMELINE_OV.
     */
    public MainTabDrawerDelegate(BaseActivity _context, DrawerLayout drawer, TabLayout tabLayout, ViewPager mViewPager) {
        mDrawer = drawer;
        context = _context;
        hubAppsHelper = new HubAppsHelper(_context);
        this.tabLayout = tabLayout;
        viewPager = mViewPager;
        cultureConfigurationService = new CultureConfigurationService(_context);
        typeTimeline = _context.getResources().getInteger(R.integer.type_timeline);
    }

    /**
     * Setup default drawer
     *
     * @param carIsConnected
     */
    void setupDrawer(boolean carIsConnected) {
        // In locked-closed mode the user cannot swipe the drawer open, but openDrawer can still
        // open it from code.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        // locked closed by default, unlocked while the drawer is open
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocking lets the user drag the open drawer closed; onDrawerClosed locks it
                // again so that a swipe cannot reopen it.
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Every later step in this method, and refreshDrawerUsername right after, reads this view,
        // so it must be assigned first.
        navigationView = mDrawer.findViewById(R.id.nav_view);
        final Menu menu = navigationView.getMenu();
        refreshDrawerUsername();
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    onDrawerItemClicked(menuItem);
                    // Returning true tells NavigationView to show the item as checked.
                    return true; // item will be checked
                });

        final MenuItem debugMenuItem = menu.findItem(R.id.userMenuDebug);
        // Whether the debug entry shows is set by a boolean resource, not by a runtime flag.
        debugMenuItem.setVisible(context.getResources().getBoolean(R.bool.menu_debug_visible));

        menuItemsApps = navigationView.getMenu().findItem(R.id.userMenuApps);

        // The FAQ entry follows the customer-help preference, and the offers entry shows only when
        // an offers URL is configured.
        menu.findItem(R.id.userMenuFaq).setVisible(SharedPreferencesHelper.getInstance(context).isCustomerHelpEnable());
        menu.findItem(R.id.userMenuOffers).setVisible(!TextUtils.isEmpty(Parameters.getInstance(context).getUrlOffres()));

        // The alert entry needs both a Citroën, Peugeot or DS build and the TMTS alert preference;
        // the badge methods below act only while it is visible.
        boolean enable = (context.isCitroen() || context.isPeugeot() || context.isDS()) && SharedPreferencesHelper.getInstance(context).isTMTSAlertEnabled();
        menu.findItem(R.id.userMenuAlert).setVisible(enable);
        // The cycling entry needs a Peugeot build, Bluetooth LE hardware, and at least one of the
        // e-kick or e-bike connected-object flags.
        menu.findItem(R.id.userMenuCycling).setVisible(UIUtils.isPeugeot(context) && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && (Parameters.getInstance(context).getObjectConnectedEkick() || Parameters.getInstance(context).getObjectConnectedEbike()));

        menu.findItem(R.id.userMenuCheckVin).setVisible(carIsConnected);
        menu.findItem(R.id.userMenuDealer).setVisible(SharedPreferencesHelper.getInstance(context).isDealerLocatorEnable());

        // dividers only for DS, the other brands get a settings footer
        if (UIUtils.isDS(context)) {
            // The NavigationView's first child is cast to the menu's RecyclerView so that a
            // divider decoration can be added between items.
            NavigationMenuView recyclerView = (NavigationMenuView) navigationView.getChildAt(0);
            recyclerView.addItemDecoration(new NavigationMenuDividerItemDecoration(
                    ContextCompat.getDrawable(context, R.drawable.divider_user_menu), false, false));
        } else {
            // The footer opens settings with a request code, so the result comes back to the host
            // activity's onActivityResult.
            TextView customDrawerFooter = mDrawer.findViewById(R.id.menu_user_footer);
            customDrawerFooter.setOnClickListener(v -> {
                context.startActivityForResult(new Intent(context, SettingsActivity.class), SettingsActivity.REQUEST_CODE_SETTINGS_ACTIVITY);
                mDrawer.closeDrawers();
            });
        }
    }

    /**
     * Set up the consumer's count notification
     *
     * @param count the count notification to setup it
     */
    public void setUpNavigationMenuBadge(int count) {
        // A count of zero or less leaves the title as it is; hideAlertCounter is the call that
        // restores the plain label.
        if (navigationView != null && count > 0) {
            Menu menu = navigationView.getMenu();
            if (menu.findItem(R.id.userMenuAlert).isVisible()) {
                MenuItem alertMenuItem = menu.findItem(R.id.userMenuAlert);
                // The count is padded with three spaces before and two after. For count 7 the
                // title ends in "   7  ", and the last five characters, "  7  ", get the rounded
                // background; for 12 the span covers " 12  ".
                String menuItemTitle = context.getString(R.string.TmtsMyNotification_label) + "   " + Integer.toString(count) + "  ";
                SpannableString spannableString = new SpannableString(menuItemTitle);
                spannableString.setSpan(new RoundedBackgroundSpan(context), menuItemTitle.length() - 5, menuItemTitle.length(), 0);
                alertMenuItem.setTitle(spannableString);
            }
        }
    }

    /**
     * Hide the counter when treated
     */
    public void hideAlertCounter() {
        // Puts back the plain label, dropping the span that setUpNavigationMenuBadge set.
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu.findItem(R.id.userMenuAlert).isVisible()) {
                menu.findItem(R.id.userMenuAlert).setTitle(R.string.TmtsMyNotification_label);
            }
        }
    }

    /**
     * Define the type of timeline to show
     *
     * @param zoomedTimeLine The type
     */
    public void setZoomedTimeLine(boolean zoomedTimeLine, UserCarBO userCarBO) {
        // Rebuilds the pages with the new maintenance fragment. hasTripsTabs is reset to true
        // because the fresh descriptors include the driving page and setupTabs configures four
        // tabs by index; refreshTabs may then remove the driving tab again.
        this.zoomedTimeLine = zoomedTimeLine;
        hasTripsTabs = true;
        setupViewPager();
        setupTabs(-1);
        refreshTabs(userCarBO);
    }

    /**
     * Method when a drawer item is clicked
     *
     * @param item the item clicked
     */
    private void onDrawerItemClicked(@NonNull MenuItem item) {
        // The drawer is closed first, so it is already closing whichever screen opens.
        mDrawer.closeDrawers();

        int itemId = item.getItemId();
        // With preferred APV dealers, the last clicked favourite stored in preferences opens if
        // there is one, otherwise the first preferred dealer opens; with none, the dealer locator
        // opens.
        if (itemId == R.id.userMenuDealer) {
            List<DealerBO> preferredDealers = UserProfileService.getInstance().listUserPrefererredDealers(context.getUserEmail(), EnumBusiness.APV);
            context.taggingRepository.pushClickEvent("MENU", "CLICK_DEALER_BUTTON", "OPEN_PREF_DEALER", "");
            if (preferredDealers != null && !preferredDealers.isEmpty()){
                currentDealer = SharedPreferencesHelper.getInstance(context).getLastClickFavDealerInfo();
                if(currentDealer != null){
                    DealerDetailsActivity.launchActivity(context, currentDealer, null, false);
                } else {
                    DealerDetailsActivity.launchActivity(context, preferredDealers.get(0), null, false);
                }
            } else
                context.startActivity(new Intent(context, DealerLocatorActivity.class));
        } else {
            if (itemId == R.id.userMenuApps) {
                context.startActivity(new Intent(context, HubAppActivity.class));
            } else if (itemId == R.id.userMenuOffers) {
                context.startActivity(new Intent(context, WebviewOffersActivity.class));
            } else if (itemId == R.id.userMenuFaq) {
                context.taggingRepository.pushClickEvent("MENU", "CLICK_FAQ", "OPEN_FAQ", "");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(SharedPreferencesHelper.getInstance(context).getCustomerHelpFaq()));
                // If no installed app can handle the FAQ URL, nothing is started and no error is
                // shown.
                if(intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);
            } else if (itemId == R.id.userMenuCycling) {
                Intent intent = new Intent(context, CyclingActivity.class);
                context.startActivityForResult(intent, CyclingActivity.REQUEST_CODE);
            } else if (itemId == R.id.menu_user_footer) {
                // Same action as the footer's own click listener set in setupDrawer.
                context.startActivityForResult(new Intent(context, SettingsActivity.class), SettingsActivity.REQUEST_CODE_SETTINGS_ACTIVITY);
                mDrawer.closeDrawers();
            } else if (itemId == R.id.userMenuDebug) {
                // When the DEBUG string contains "CEA", logs are exported with currentVIN, which
                // can still be null if checkTabCarBadger has not run; otherwise DebugActivity
                // opens with request code 2000.
                if (!context.getString(R.string.DEBUG).contains("CEA"))
                    context.startActivityForResult(new Intent(context, DebugActivity.class), 2000);
                else
                DebugCEAActivity.exportLog(context, currentVIN);
            } else if (itemId == R.id.userMenuCheckVin) {
                context.taggingRepository.pushClickEvent("MENU", "CLICK_CHECK_VIN", "OPEN_CHECK_VIN", "");
                Intent intent = new Intent(context, ModernizationCampaignActivity.class);
                context.startActivity(intent);
            } else if (itemId == R.id.userMenuAlert) {
                context.taggingRepository.pushOpenScreenEvent("MY_NOTIFICATIONS", "USER_PROFILE");
                context.taggingRepository.pushClickEvent("MENU", "CLICK_ALERT_BUTTON", "LABEL_OPEN_MY_NOTIFICATIONS", "");
                // The target intent comes from the navigation helper rather than a direct class
                // reference.
                Intent intent = ActivityHelperKt.intentTo(context, Activities.AlertListActivity.INSTANCE);
                context.startActivity(intent);
            }
        }
    }

    void openDrawer() {
        // A tagging event is logged, then the drawer is opened from code, which works even though
        // the user cannot swipe it open.
        context.taggingRepository.pushClickEvent("HEADER", "CLICK_MENU", "SHOW_MENU", "");
        mDrawer.openDrawer(GravityCompat.END);
    }

    /**
     * Refresh the user username on the drawer
     */
    void refreshDrawerUsername() {
        // The name view sits in the first header view of the NavigationView.
        View headerView = navigationView.getHeaderView(0);
        TextView name = headerView.findViewById(R.id.name);
        // mirror the start icon in right-to-left layouts
        Drawable drawable = name.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }

        // With no merged user the header text is left unchanged.
        UserBO user = context.getMergedUser();
        if (user != null) {
            name.setText(cultureConfigurationService.getLocalizedName(
                    user.getFirstName(), user.getLastName(), Parameters.getInstance(context).isFullNameReversed()));
        }

        // The listener is set again on every call, and each new one replaces the last.
        name.setOnClickListener(view -> {
            context.startActivity(new Intent(context, UserProfileActivity.class));
            mDrawer.closeDrawers();
        });
    }

    /**
     * Refresh the item on the drawer
     *
     * @param cars containing all cars
     */
    void refreshDrawerItemApps(List<UserCarMergeBO> cars) {
        // hubapp
        menuItemsApps.setVisible(!hubAppsHelper.getAppsForUser().isEmpty());
    }

    /**
     * Builds a new adapter from the current descriptors each time, so the tab count and page order
     * follow hasTripsTabs and zoomedTimeLine.
     */
    void setupViewPager() {
        ArrayList<PageDescriptor> descriptors = getPageDescriptor();
        pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), descriptors, this.typeTimeline);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(MAX_TABS); //make sure to not recreate instanced fragments
        // Replaces the listener added by an earlier call, so every page change runs once.
        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        // Pages are told apart by fragment tag rather than by position, because removing the
        // driving tab shifts the maintenance and vehicle pages left by one.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Guards against a position from an older, longer page list after the adapter has
                // been replaced.
                if (pos < pagerAdapter.getDescriptors().size()) {
                    if (pagerAdapter.getDescriptors().get(pos).getFragmentTag().
                            equals(HomeFragment.class.getSimpleName())) {
                        maintenanceTabSelected = false;
                        context.taggingRepository.pushOpenScreenEvent("APP_HOME", "");
                        // The "CHANGE_SELECTED_CAR" local broadcast is sent on opening the home,
                        // maintenance and vehicle pages, but not the driving page.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("CHANGE_SELECTED_CAR"));
                        refreshTabTripsBadger(newTripsCount);
                    } else if (pagerAdapter.getDescriptors().get(pos).getFragmentTag().
                            equals(DashboardTabFragment.class.getSimpleName())) {
                        maintenanceTabSelected = false;
                        context.taggingRepository.pushOpenScreenEvent("DRIVING_DATA", "");
                        // The driving page counts as seeing the trips, so the badge is hidden and
                        // the stored count is cleared; refreshTabTripsBadger would also hide it
                        // while this page is current.
                        refreshTabTripsBadger(0);
                        newTripsCount = 0;

                    } else if ((pagerAdapter.getDescriptors().get(pos).getFragmentTag().
                            equals(BaseTimelineFragment.class.getSimpleName())||
                            pagerAdapter.getDescriptors().get(pos).getFragmentTag().
                                            equals(MaintenanceTimelineFragmentDezoomed.class.getSimpleName()))) {
                        // Both timeline tags count as maintenance, so the flag and the DIMBO alert
                        // preference are set whichever timeline is in use.
                        maintenanceTabSelected = true;
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("CHANGE_SELECTED_CAR"));
                        context.taggingRepository.pushOpenScreenEvent("MAINTENANCE", "");
                        refreshTabTripsBadger(newTripsCount);
                        SharedPreferencesHelper.getInstance(context).setDIMBOAlertVisible(true);
                    } else {
                        // Only the vehicle info page reaches this branch, given the tags that
                        // getPageDescriptor produces.
                        maintenanceTabSelected = false;
                        refreshTabTripsBadger(newTripsCount);
                        context.taggingRepository.pushOpenScreenEvent("VEHICLEPAGE", "");
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("CHANGE_SELECTED_CAR"));
                        // update last seen car info badge

                        if (!TextUtils.isEmpty(currentVIN)) {
                            // The shown badge count is stored as the last-seen value for this VIN
                            // before the badge is cleared; refreshTabCarBadger(0, false) below
                            // sets tabCarInfoBadgerCount to 0, so running it first would store 0.
                            UserProfileService.getInstance()
                                    .updateUserPreference(MymService.getInstance().getUserEmail(),
                                            "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN,
                                            String.valueOf(tabCarInfoBadgerCount));
                        }
                        refreshTabCarBadger(0, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @NonNull
    private ArrayList<PageDescriptor> getPageDescriptor() {
        // Gives three or four pages in this order: home, driving (only when hasTripsTabs),
        // maintenance, vehicle info; the vehicle page is always last, which the car badge code
        // relies on.
        ArrayList<PageDescriptor> descriptors = new ArrayList<>();
        descriptors.add(new SimplePageDescriptor(HomeFragment.class.getSimpleName(), ""));
        if (hasTripsTabs)
            descriptors.add(new SimplePageDescriptor(DashboardTabFragment.class.getSimpleName(), ""));
        descriptors.add(new SimplePageDescriptor(maintenancePageTag(), ""));
        descriptors.add(new SimplePageDescriptor(CarInfoFragment.class.getSimpleName(), ""));
        return descriptors;
    }

    /** The maintenance page's fragment tag: the timeline chosen by zoomedTimeLine. */
    String maintenancePageTag() {
        return (zoomedTimeLine ? MaintenanceTimelineFragmentDezoomed.class : BaseTimelineFragment.class).getSimpleName();
    }

    void setupTabs(final int position) {
        // The tabs are copied from the adapter once and are not linked to it, so later adapter
        // swaps must add or remove tabs by hand (see removeTabTrips and addTabTrips).
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        if (tabPageChangeListener != null)
            viewPager.removeOnPageChangeListener(tabPageChangeListener);
        // Moves the tab indicator when the pager is swiped; the old instance is removed first so
        // only one stays attached.
        tabPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabPageChangeListener);

        // Indexes 0 to 3 assume all four pages exist. The content descriptions set here are what
        // removeTab matches on, and the badge layout on tabs 1 and 3 keeps its badge TextView at
        // child index 1.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_home).setText("").setCustomView(R.layout.tab_trips).
                setContentDescription(R.string.Navigation_Home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_trips).setText("").setCustomView(R.layout.tab_trips_badger).
                setContentDescription(R.string.Navigation_Driving);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_maintenance).setText("").setCustomView(R.layout.tab_trips).
                setContentDescription(R.string.Navigation_Maintenance);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_tab_vehicle).setCustomView(R.layout.tab_trips_badger).
                setContentDescription(R.string.Navigation_Vehicle);

        // All four icons start with the unselected tint; the selection listener below switches the
        // tint as tabs change.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);

        if (tabSelectedListener != null)
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        // Tapping a tab moves the pager, and that move in turn fires the page listener, which
        // handles tagging and badges.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconSelectedTabNav), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Passing -1, as setZoomedTimeLine does, leaves the current selection alone; only 0 to 3
        // select a tab.
        if (position >= 0 && position < MAX_TABS) {
            final TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null)
                tab.select();
        }
        // The vehicle badge starts hidden until checkTabCarBadger works out a count.
        refreshTabCarBadger(0, false);
    }

    /**
     * The driving tab is kept only for a non-null, connected car with smart apps enabled; any
     * other case removes it.
     */
    void refreshTabs(UserCarBO userCarBO) {
        this.userCarBO = userCarBO;
        if (userCarBO == null)
            removeTabTrips();
        else if (!MymUserCarBOEligibility.isConnectedCar(userCarBO))
            removeTabTrips();
        else if (!SharedPreferencesHelper.getInstance(context).isSmartAppsEnable()) {
            removeTabTrips();
        } else
            addTabTrips();
    }

    /**
     * Finds the tab by its content description text, so it depends on the strings set in setupTabs
     * and addTabTrips.
     */
    private void removeTab(HomeTabs position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null
                    && tab.getContentDescription() != null
                    && tab.getContentDescription().toString().equals(getContentDescription(position))) {
                tabLayout.removeTabAt(i);
            }
        }
    }

    /**
     * Maps each tab constant to the same string resource used as that tab's content description.
     */
    private String getContentDescription(HomeTabs position) {
        switch (position) {
            case TAB_HOME:
                return context.getString(R.string.Navigation_Home);
            case TAB_TRIPS:
                return context.getString(R.string.Navigation_Driving);
            case TAB_MAINTENANCE:
                return context.getString(R.string.Navigation_Maintenance);
            case TAB_VEHICLE:
                return context.getString(R.string.Navigation_Vehicle);
            default:
                throw new IllegalArgumentException("unknown tab provided !!! ");
        }
    }

    /**
     * Runs only while the tab is present and tabs exist; the adapter is rebuilt without the
     * driving page and the pager goes back home. The trips provider is cleared on every call, even
     * when the tab was already gone.
     */
    private void removeTabTrips() {
        if (hasTripsTabs && tabLayout.getTabCount() > 0) {
            removeTab(HomeTabs.TAB_TRIPS);
            hasTripsTabs = false;
            pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), getPageDescriptor(), this.typeTimeline);
            viewPager.setAdapter(pagerAdapter);
            getPositionHome();
        }
        // Cached trips are dropped so they are not kept for a car that cannot show them.
        TripsProvider.getInstance(context).clear();
    }

    private void addTabTrips() {

        // A no-op when the tab already exists. Otherwise the driving tab is put back at index 1
        // with the badge layout and unselected tint, and the adapter is rebuilt to include the
        // driving page.
        if (!hasTripsTabs) {
            final TabLayout.Tab tab = tabLayout.newTab().setIcon(R.drawable.ic_tab_trips);
            tab.setContentDescription(R.string.Navigation_Driving);
            tab.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
            tabLayout.addTab(tab, 1);
            hasTripsTabs = true;
            TabLayout.Tab tabAt = tabLayout.getTabAt(TAB_DASHBOARD_POSITION);
            if (tabAt != null) {
                tabAt.setCustomView(R.layout.tab_trips_badger);
            }
            pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), getPageDescriptor(), this.typeTimeline);
            viewPager.setAdapter(pagerAdapter);
            getPositionHome();
        }
    }

    void checkTripsUnseen(UserCarBO userCarBO) {
        // Unseen trips are counted only for a compatible car while the driving tab exists;
        // otherwise the stored count and badge are left as they are.
        if (userCarBO != null && !userCarBO.isNoneCompatible() && hasTripsTabs) {
            newTripsCount = TripsProvider.getInstance(context).getUnseenTripsCount(context, userCarBO.getVin());
            refreshTabTripsBadger(newTripsCount);
        }
    }

    private void refreshTabTripsBadger(int count) {
        // The tab at TAB_DASHBOARD_POSITION is the driving tab only while hasTripsTabs is true.
        if (hasTripsTabs) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(TAB_DASHBOARD_POSITION);
            View customView = null;
            if (tabAt != null) {
                customView = tabAt.getCustomView();
            }
            if (customView != null) {
                TextView badgerView = (TextView) ((ViewGroup) customView).getChildAt(1);
                if (badgerView != null) {
                    // The badge shows only for a positive count while the driving page is not
                    // current; for example, count 3 on the home page shows "3".
                    if (count > 0 && viewPager.getCurrentItem() != TAB_DASHBOARD_POSITION) {
                        badgerView.setVisibility(View.VISIBLE);
                        badgerView.setText(String.valueOf(count));
                    } else {
                        badgerView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Returns early for a null car or one with no protocol eligibility, so currentVIN keeps its
     * old value in that case.
     */
    synchronized void checkTabCarBadger(UserCarBO userCarBO) {
        if (userCarBO == null || userCarBO.getProtocolsEligibility() == null || userCarBO.getProtocolsEligibility().isEmpty())
            return;
        currentVIN = userCarBO.getVin();
        String userEmail = MymService.getInstance().getUserEmail();
        // The stored value is the last-seen count, not a date; when it is absent, count stays 0
        // and any update shows the badge.
        String latestValue = UserProfileService.getInstance().getUserPreference(userEmail, "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN);
        long count = 0;
        if (!TextUtils.isEmpty(latestValue))
            count = Long.parseLong(latestValue);

        int mapCareCount = 0;
        // Map care can add one per update info that has a new update; RCC, NAC maps and NAC
        // software add at most one each.
        if (userCarBO.getProtocolsEligibility().contains("mapcare")) {
            List<CarUpdateInfoBO> carUpdateInfos = BOUserService.getInstance(context).getCarUpdateInfoForMapcare(userEmail, currentVIN, "MAPCARE");
            for (CarUpdateInfoBO carUpdateInfo : carUpdateInfos) {

                if (MMXCarHelper.hasMapCareNewUpdate(currentVIN, carUpdateInfo))
                    mapCareCount++;
            }
        }

        int rccCount = 0;
        CarUpdateInfoBO carUpdateInfo;
        if (userCarBO.getProtocolsEligibility().contains("update_software_rcc")) {
            carUpdateInfo = BOUserService.getInstance(context).getCarUpdateInfo(userEmail, currentVIN, "RCC");
            if (MMXCarHelper.hasRCCNewUpdate(currentVIN, carUpdateInfo))
                rccCount++;
        }

        int nacCartoCount = 0;
        if (userCarBO.getProtocolsEligibility().contains("update_carto_nac")) {
            carUpdateInfo = BOUserService.getInstance(context).getCarUpdateInfo(userEmail, currentVIN, "NAC_MAPS");
            if (MMXCarHelper.hasNacMappingNewUpdate(currentVIN, carUpdateInfo))
                nacCartoCount++;
        }

        int nacSoftCount = 0;
        if (userCarBO.getProtocolsEligibility().contains("update_software_nac")) {
            carUpdateInfo = BOUserService.getInstance(context).getCarUpdateInfo(userEmail, currentVIN, "NAC_SOFT");
            if (MMXCarHelper.hasNacSoftwareNewUpdate(currentVIN, carUpdateInfo))
                nacSoftCount++;
        }
        // For example, two map care updates plus one RCC update give 3. With 1 stored as last
        // seen, the badge shows "3"; with 3 stored, count < unseenCount is false and the badge
        // stays hidden.
        int unseenCount = mapCareCount + rccCount + nacCartoCount + nacSoftCount;
        refreshTabCarBadger(unseenCount, count < unseenCount);
        //reset badge count if car info is open
        if (viewPager.getCurrentItem() == tabLayout.getTabCount() - 1) {
            // While the vehicle page (the last tab) is open, the new total is stored right away as
            // seen.
            UserProfileService.getInstance()
                    .updateUserPreference(userEmail,
                            "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN,
                            String.valueOf(unseenCount));
        }

        //check SCAN MY CAR
        ScanMyCarServiceManager.getInstance().initScanMyCar(context);
        // A detected ScanMyCar update forces a badge of 1 even when nothing else is unseen.
        if (userCarBO != null && ScanMyCar.getInstance().getVehicle(userCarBO.getVin()) != null
                && ScanMyCar.getInstance().getVehicle(userCarBO.getVin()).getVehicleStatus() != null
                && ScanMyCar.getInstance().getVehicle(userCarBO.getVin()).getVehicleStatus()
                == UserVehicleStatus.UPDATE_DETECTED) {
            refreshTabCarBadger(1, true);
            // Overrides the 1 that refreshTabCarBadger just stored, so opening the vehicle page
            // saves at least 1, or the larger total, as last seen.
            tabCarInfoBadgerCount = Math.max(unseenCount, 1);
        }
    }

    private void refreshTabCarBadger(int count, boolean showBadger) {
        // Records the count even when the badge ends up hidden, and onPageSelected saves this
        // value when the vehicle page opens.
        tabCarInfoBadgerCount = count;
        // The vehicle tab is the last tab whether or not the driving tab exists.
        TabLayout.Tab tabAt = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
        View customView = null;
        if (tabAt != null) {
            customView = tabAt.getCustomView();
        }
        if (customView != null) {
            TextView badgerView = (TextView) ((ViewGroup) customView).getChildAt(1);

            // The badge needs a positive count, the vehicle page not current, and showBadger all
            // true; otherwise it is made invisible.
            if (count > 0 && viewPager.getCurrentItem() != tabLayout.getTabCount() - 1 && showBadger) {
                badgerView.setVisibility(View.VISIBLE);
                badgerView.setText(String.valueOf(count));
            } else {
                badgerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    TabLayout.Tab getTabMaintenance(UserCarBO userCarBO) {
        // When the trips tab is absent, maintenance moves from index 2 to 1.
        int index = hasTripsTabs ? TAB_MAINTENANCE_POSITION : 1;
        // Returns null if that index has no tab, for example before setupTabs has run.
        return tabLayout.getTabAt(index);
    }

    ViewPagerAdapter getPagerAdapter() {
        // The adapter changes whenever the driving tab is added or removed, so callers should not
        // keep it.
        return pagerAdapter;
    }

    private void getPositionHome() {
        // Despite its name, this selects the home page and tab rather than returning a position;
        // after an adapter swap it keeps the pager and tabs on the same index.
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();
    }

    /**
     * Inner class to manage fragments on viewPager
     */
    static class ViewPagerAdapter extends ArrayPagerAdapter<Fragment> {
        /**
         * The same list given to the superclass, kept so onPageSelected can read each page's tag
         * by position.
         */
        List<PageDescriptor> descriptors;
        /**
         * Read only by getTimeline.
         */
        int typeTimeline;

        public ViewPagerAdapter(FragmentManager fm, List<PageDescriptor> descriptors, int typeTimeline) {
            super(fm, descriptors);
            this.descriptors = descriptors;
            this.typeTimeline = typeTimeline;
        }

        /**
         * To update the TabLayout
         *
         * @return the descriptor
         */
        public List<PageDescriptor> getDescriptors() {
            return descriptors;
        }

        @Override
        protected Fragment createFragment(PageDescriptor desc) {
            // Tags are compared without regard to case, and any tag that matches none of these,
            // such as the HomeFragment tag, gets a HomeFragment.
            if (DashboardTabFragment.class.getSimpleName().equalsIgnoreCase(desc.getFragmentTag())) {
                return new DashboardTabFragment();
            } else if(MaintenanceTimelineFragmentDezoomed.class.getSimpleName().equalsIgnoreCase(desc.getFragmentTag()))
            {
                return new MaintenanceTimelineFragmentDezoomed();
            }else if (BaseTimelineFragment.class.getSimpleName().equalsIgnoreCase(desc.getFragmentTag())) {
                // The BaseTimelineFragment tag gives the maintenance home fragment from the
                // navigation module helper, not a timeline created from typeTimeline.
                return FragmentHelperKt.getModuleFragment(Fragments.MaintenanceHomeFragment.INSTANCE, null);
            } else if (CarInfoFragment.class.getSimpleName().equalsIgnoreCase(desc.getFragmentTag())) {
                return new CarInfoFragment();
            } else {
                return new HomeFragment();
            }
        }

        /**
         * Creates the timeline fragment matching the timeline type
         *
         * @return the right timeline fragment
         */
        @Nullable
        private BaseTimelineFragment getTimeline() {
            // TIMELINE_PCD gives MaintenanceTimelineFragmentV2 and TIMELINE_OV gives
            // TimelineOVFragment; any other value gives null.
            switch (typeTimeline) {
                case TIMELINE_PCD:
                    return new MaintenanceTimelineFragmentV2();
                case TIMELINE_OV:
                    return new TimelineOVFragment();
            }
            return null;
        }
    }
}
