/*
 * Drives the app's alert screens end to end under Robolectric: each test signs in with a car
 * through CarInAccount, then opens the drawer's alert entry. Every new screen comes from
 * CarInAccount.openNext, which starts the intent the app last asked for and makes it
 * StartAppTest.current. So StartAppTest.current.recreate() rebuilds whichever screen is in front.
 * Screens fill in after answers and posted work, so checks go through until, which idles the main
 * looper in 50 ms steps for up to 15 seconds before failing. openLatestAlert holds the shared path
 * from sign-in to the latest alert's detail screen.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity;
import com.peldeto.mym.tmts.view.activities.AlertListActivity;
import com.peldeto.mym.tmts.view.activities.SkipAlertActivity;
import com.peldeto.mym.tmts.view.fragments.AlertDetailFragment;
import com.peldeto.mym.tmts.view.fragments.SkipAlertFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The alerts from the start: the drawer's alert item lists the car's two alerts from the back
 * office, an alert's details, then skipping it, which the back office keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class AlertsJobTest {

    /**
     * JUnit builds a new test instance for each test method, so each test runs with a LocalServer
     * rule of its own.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theAlertListShowsTheCarsAlertsAndSkipsOne() throws Exception {
        // Returns MainTabActivity in front, with the car of this VIN and mileage selected.
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        main.findViewById(R.id.btn_open_drawer).performClick();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The alert item must be visible in the drawer menu. performIdentifierAction then runs the
        // item's action as a tap would, without touching the drawer's views.
        assertTrue(drawer.getMenu().findItem(R.id.userMenuAlert).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.userMenuAlert, 0);
        // The drawer's action only asks for a screen. openNext starts the last requested intent
        // and returns that activity.
        Activity list = openNext("alerts");
        assertEquals(AlertListActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.alert_list);
        // the "new" header, then the two alerts, the latest first
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, "the two alerts");
        StartAppTest.writePng(list, "alerts-list");
        // Position 0 is the header, so position 1 is the newest alert.
        // findViewHolderForAdapterPosition returns a holder only for a row that has been laid out.
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Engine oil level low", ((TextView) first.findViewById(R.id.alert_item_title)).getText().toString());

        first.findViewById(R.id.alert_item).performClick();
        Activity detail = openNext("alerts");
        assertEquals(AlertDetailActivity.class, detail.getClass());
        // The title is polled rather than read once, because the detail screen fills its views
        // after it starts.
        until(() -> "Engine oil level low".equals(((TextView) detail.findViewById(R.id.alert_detail_title)).getText().toString()), "the alert's details");
        StartAppTest.writePng(detail, "alerts-detail");

        detail.findViewById(R.id.alert_detail_more_options).performClick();
        AlertDetailFragment details = fragment(detail, AlertDetailFragment.class);
        // The options sheet is a DialogFragment in the detail fragment's child manager, tagged
        // more-options-menu. Its add is committed later, so the test waits for it before reading
        // it.
        until(() -> details.getChildFragmentManager().findFragmentByTag("more-options-menu") != null, "the options");
        DialogFragment options = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("more-options-menu");
        // The skip option starts SkipAlertActivity, which the next openNext picks up.
        options.getDialog().findViewById(R.id.option_skip).performClick();
        Activity skip = openNext("alerts");
        assertEquals(SkipAlertActivity.class, skip.getClass());
        // fragment() returns only a fragment whose view exists, so this waits for the skip screen
        // to be laid out before its radio button is touched.
        until(() -> fragment(skip, SkipAlertFragment.class) != null, "the skip screen");
        ((RadioButton) skip.findViewById(R.id.skip_reason2)).setChecked(true);
        skip.findViewById(R.id.skip_confirm_button).performClick();
        SkipAlertFragment reasons = fragment(skip, SkipAlertFragment.class);
        // The confirmation is expected as the skip fragment's single child fragment, which is why
        // get(0) reads it next.
        until(() -> reasons.getChildFragmentManager().getFragments().size() == 1, "the confirmation");
        DialogFragment confirm = (DialogFragment) reasons.getChildFragmentManager().getFragments().get(0);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming starts a new AlertDetailActivity for the skipped alert, rather than returning
        // to the earlier one.
        Activity skipped = openNext("alerts");
        assertEquals(AlertDetailActivity.class, skipped.getClass());
        // The group view turning VISIBLE marks the skipped status. The options button is then
        // expected GONE, so a skip can no longer be offered.
        until(() -> skipped.findViewById(R.id.group).getVisibility() == View.VISIBLE, "the skipped alert's status");
        StartAppTest.writePng(skipped, "alerts-skipped");
        assertEquals(View.GONE, skipped.findViewById(R.id.alert_detail_more_options).getVisibility());
    }

    @Test
    public void anAlertsDetailsShowAgainOnceTheScreenIsMadeAnew() throws Exception {
        // The returned detail screen is not kept: recreate goes through StartAppTest.current,
        // which openNext left pointing at it.
        openLatestAlert("alerts");
        // the details turned with the phone: the screen and its fragment are made anew from their saved state
        Activity detail = StartAppTest.current.recreate().get();
        // Views are read from the activity that recreate returned, since the old instance has been
        // destroyed.
        until(() -> "Engine oil level low".equals(((TextView) detail.findViewById(R.id.alert_detail_title)).getText().toString()), "the alert's details");
    }

    @Test
    public void theSkipScreenShowsAgainOnceMadeAnew() throws Exception {
        Activity detail = openLatestAlert("alerts");
        until(() -> "Engine oil level low".equals(((TextView) detail.findViewById(R.id.alert_detail_title)).getText().toString()), "the alert's details");
        detail.findViewById(R.id.alert_detail_more_options).performClick();
        AlertDetailFragment details = fragment(detail, AlertDetailFragment.class);
        until(() -> details.getChildFragmentManager().findFragmentByTag("more-options-menu") != null, "the options");
        ((DialogFragment) details.getChildFragmentManager().findFragmentByTag("more-options-menu")).getDialog().findViewById(R.id.option_skip).performClick();
        // The activity openNext returns is dropped; only the recreated one is used.
        openNext("alerts");
        // the skip screen turned with the phone: the screen and its fragment are made anew from their saved state
        Activity skip = StartAppTest.current.recreate().get();
        until(() -> "Engine oil level low".equals(((TextView) skip.findViewById(R.id.skip_title)).getText().toString()), "the skip screen");
        // and turned again while it asks to confirm the skip
        skip.findViewById(R.id.skip_confirm_button).performClick();
        // fragment() is called on every poll because, after recreation, the skip fragment is a new
        // instance.
        until(() -> fragment(skip, SkipAlertFragment.class).getChildFragmentManager().getFragments().size() == 1, "the confirmation");
        // Recreating while the confirmation is up checks that the skip screen still restores its
        // title with a dialog child fragment in its saved state.
        Activity again = StartAppTest.current.recreate().get();
        until(() -> "Engine oil level low".equals(((TextView) again.findViewById(R.id.skip_title)).getText().toString()), "the skip screen");
    }

    @Test
    public void withoutOnlineAppointmentTheAlertBooksNothing() throws Exception {
        Activity detail = openLatestAlert("alerts-no-prdv");
        // isShown needs the button and every ancestor to be visible, so this also waits for the
        // detail layout itself.
        until(() -> detail.findViewById(R.id.alert_detail_make_appointment_btn).isShown(), "the appointment button");

        // a country whose settings give no online appointment type
        PreferenceManager.getDefaultSharedPreferences(detail).edit().remove("PREF_PRDV_TYPE").commit();
        // commit() has written the removal before this click, so the click finds no online
        // appointment type.
        detail.findViewById(R.id.alert_detail_make_appointment_btn).performClick();
        // nextStarted gives null when the click started no activity.
        assertNull(StartAppTest.nextStarted(RuntimeEnvironment.getApplication()));
    }

    /** Signed in with the car, the drawer's alerts, then the details of the latest alert. */
    private static Activity openLatestAlert(String screens) throws Exception {
        // Same path as the first test: sign in with the car, the drawer's alert item, the list,
        // then row 1, the latest alert under the header.
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        main.findViewById(R.id.btn_open_drawer).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.userMenuAlert, 0);
        Activity list = openNext(screens);
        RecyclerView rows = list.findViewById(R.id.alert_list);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, "the two alerts");
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alert_item).performClick();
        // Returns the AlertDetailActivity that the row click started, now in front.
        return openNext(screens);
    }
}
