package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.back;
import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.view.activities.ConnectedServicesDetailActivity;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.fragments.ContractDetailFragment;
import com.base.view.fragments.MyServiceListFragment;
import com.base.view.fragments.ServiceListFragment;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.SamsWebViewActivity;
import com.peldeto.mym.activity.clubs.ClubDSOfferDetailActivity;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The connected services from the start: the car info tab of a car with a connected navigation
 * contract opens the connected services, whose My services tab lists the contract under its
 * category with its title, and the contract opens its details; the catalogue lists the car's
 * service without a contract, whose subscription opens the store's page in the web view with the
 * car (encrypted) and the user's ID token, and My services' manage button opens the store account
 * in the browser with the same token; then the club's events, one booked for two people, and its
 * benefits, one booked with the notes typed on its form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class ConnectedServicesJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theCarsContractOpensItsDetailsAndAClubEventIsBooked() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1NC2B3C4D567890", "12000");
        ViewPager pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        until(() -> fragment(main, CarInfoFragment.class) != null && main.findViewById(R.id.item_service_co).isShown(), "the connected services item");
        main.findViewById(R.id.item_service_co).performClick();
        Activity services = openNext("services");
        assertEquals(ConnectedServicesTabActivity.class, services.getClass());
        ((TabLayout) services.findViewById(R.id.tab_connected_services)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> serviceList(services, MyServiceListFragment.class) != null && serviceList(services, MyServiceListFragment.class).getChildCount() == 2, "the category and its contract");
        writePng(services, "services-my-services");
        RecyclerView list = serviceList(services, MyServiceListFragment.class);
        assertEquals(services.getString(R.string.Connected_Services_Category_Label), ((TextView) list.getChildAt(0).findViewById(R.id.headerTitleTextView)).getText().toString());
        assertEquals("Connected navigation", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.iv_service).performClick();
        Activity details = openNext("services");
        assertEquals(ConnectedServicesDetailActivity.class, details.getClass());
        until(() -> intro(details) != null && intro(details).isShown() && intro(details).getHeight() > 0, "the navigation contract's details");
        assertTrue(intro(details).getText().toString().contains(details.getString(R.string.Services_Navigation_Intro_Lib1_Navco)));
        writePng(details, "services-details");
        back(details);

        // the catalogue: the car's service without a contract opens its store page signed in, with the car and the user's ID token
        ((TabLayout) services.findViewById(R.id.tab_connected_services)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> serviceList(services, ServiceListFragment.class) != null && serviceList(services, ServiceListFragment.class).getChildCount() == 2, "the category and its service");
        writePng(services, "services-catalogue");
        RecyclerView offered = serviceList(services, ServiceListFragment.class);
        assertEquals("Live traffic", ((TextView) offered.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        offered.getChildAt(1).findViewById(R.id.iv_service).performClick();
        Activity store = openNext("services");
        assertEquals(SamsWebViewActivity.class, store.getClass());
        String url = WebViewsJobTest.loaded(store);
        Matcher subscribe = Pattern.compile("http://localhost:8080/web/store/tmts/subscribe\\?vin=([^&]+)&token=([^&]+)&origin=mym-app&source="
                + store.getString(R.string.tracking_source_ga_subscription_sams), Pattern.DOTALL).matcher(url);
        assertTrue(url, subscribe.matches());
        assertFalse("the VIN goes encrypted", subscribe.group(1).contains("VM1NC2B3C4D567890"));
        String idToken = subscribe.group(2);
        assertEquals("the sign-in's ID token", 3, idToken.split("\\.").length);
        back(store);

        // My services' store account: the browser on the settings' account page with the same token
        ((TabLayout) services.findViewById(R.id.tab_connected_services)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> serviceList(services, MyServiceListFragment.class) != null && serviceList(services, MyServiceListFragment.class).getChildCount() == 2, "the contracts again");
        fragment(services, MyServiceListFragment.class).requireView().findViewById(R.id.btnManageService).performClick();
        Intent browser = StartAppTest.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/web/store/my-account?token=" + idToken, browser.getDataString());

        // the club's events, as the home's club card opens them (the card shows under another brand only: this build's has no entry to the club)
        ClubDSOfferListActivity.launchActivity(services, ClubDSOfferListActivity.EVENT);
        Activity events = openNext("club");
        RecyclerView offers = events.findViewById(R.id.evnetsRecycleView);
        until(() -> offers.getChildCount() == 2, "the club's two events");
        writePng(events, "club-events");
        offers.getChildAt(0).performClick();
        Activity event = openNext("club");
        assertEquals(ClubDSOfferDetailActivity.class, event.getClass());
        assertEquals("Track day", ((TextView) event.findViewById(R.id.title)).getText().toString());
        event.findViewById(R.id.reserve).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two_people).performClick();
        until(() -> event.findViewById(R.id.bloc_reservation_status).isShown(), "the booking's status");
        assertFalse("booked once, the event cannot be booked again", event.findViewById(R.id.reserve).isEnabled());
        writePng(event, "club-event-booked");

        ClubDSOfferListActivity.launchActivity(event, ClubDSOfferListActivity.BENEFIT);
        Activity benefits = openNext("club");
        RecyclerView benefitList = benefits.findViewById(R.id.evnetsRecycleView);
        until(() -> benefitList.getChildCount() == 3, "the club's three benefits");
        writePng(benefits, "club-benefits");
        // the chauffeured transfer booked on its form: the day, the time and the places picked, the notes typed, which the back office keeps as the booking's comments
        benefitList.getChildAt(2).performClick();
        openNext("club").findViewById(R.id.reserve).performClick();
        Activity form = openNext("club");
        form.findViewById(R.id.dateTextView).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.timeTextView).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.placesTextView).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) form.findViewById(R.id.demandeTextView)).setText("Window seat, two bags");
        writePng(form, "club-benefit-booking");
        form.findViewById(R.id.btnValidate).performClick();
        until(form::isFinishing, "the benefit booked");
        assertEquals("Window seat, two bags", server.get().clubBookings().get(CarInAccount.lastEmail + " benefits/203").get("comments").getAsString());
    }

    private static TextView intro(Activity details) {
        ContractDetailFragment contract = fragment(details, ContractDetailFragment.class);
        return contract == null ? null : contract.requireView().findViewById(R.id.txt_intro);
    }

    /** The services list of the screen's tab of that type (the catalogue or My services), once shown. */
    static RecyclerView serviceList(Activity services, Class<? extends Fragment> tab) {
        Fragment shown = fragment(services, tab);
        return shown == null ? null : shown.requireView().findViewById(R.id.serviceListRecyclerView);
    }
}
