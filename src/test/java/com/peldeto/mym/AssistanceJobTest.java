/*
 * Runs an assistance request under Robolectric, from the contact screen to the case's help file.
 * The test keeps the ActivityController of each screen it must return to. backTo then destroys the
 * front screen and restarts the one below, since CarInAccount.back only knows the one screen below
 * the last openNext. The car's position is set on the submission's shared view model, not by a
 * location provider. findEditText and field read values out of ItemFormView rows of two different
 * classes.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.base.view.activities.ContactActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.assistance.view.activities.KeepTrackActivity;
import com.peldeto.mym.assistance.view.activities.SubmissionActivity;
import com.peldeto.mym.assistance.view.fragments.EndingFragment;
import com.peldeto.mym.assistance.view.fragments.FormFragment;
import com.peldeto.mym.assistance.view.fragments.HelpFileFragment;
import com.peldeto.mym.assistance.view.fragments.SubmissionMapFragment;
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel;
import com.base.view.ItemFormView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Assistance from the start: the contact screen's assistance card, the request sent with the
 * car's position, then the home's keep-track button and the help file of the case.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class AssistanceJobTest {

    /**
     * Each test gets a LocalServer rule of its own, as JUnit builds a new instance per test
     * method.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aRequestSentWithTheCarsPositionIsFollowedToItsHelpFile() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        // The home's controller, kept now because later openNext calls replace
        // StartAppTest.current.
        ActivityController<? extends Activity> home = StartAppTest.current;
        main.findViewById(R.id.btn_contact).performClick();
        Activity contact = openNext("assistance");
        // Kept for the return once the submission screen closes.
        ActivityController<? extends Activity> contactScreen = StartAppTest.current;
        assertEquals(ContactActivity.class, contact.getClass());
        // The container id comes from another module's R class, not this package's.
        ViewGroup cards = contact.findViewById(com.peldeto.mym.mypeugeot.R.id.container);
        // The cards are added after the screen starts. The first child of the first card is what
        // gets clicked next.
        until(() -> cards.getChildCount() > 0, "the contact cards");
        ((ViewGroup) cards.getChildAt(0)).getChildAt(0).performClick();
        SubmissionActivity submission = (SubmissionActivity) openNext("assistance");
        // "Call assistance" dials the brand's assistance number, the setting of the chosen culture.
        submission.findViewById(R.id.base_route_action2_btn).performClick();
        // Robolectric only records the dial intent and does not carry it out, so the submission
        // screen stays in front.
        Intent dial = StartAppTest.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The pattern accepts any country code digits after the plus, then the fixed groups. For
        // example, tel:+1 100 000 001 passes, while a number without the plus fails. The data
        // string doubles as the failure message.
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:\\+\\d+ 100 000 001"));

        submission.findViewById(R.id.base_route_action1_btn).performClick();
        until(() -> fragment(submission, SubmissionMapFragment.class) != null, "the map page");
        // The map's camera settles on the car's position (the map itself is the device's).
        Location carPosition = new Location(LocationManager.GPS_PROVIDER);
        // The view model is obtained with the activity as owner, so every fragment of that
        // activity shares this instance and the map page sees the position.
        carPosition.setLatitude(48.8566);
        carPosition.setLongitude(2.3522);
        new ViewModelProvider(submission).get(SubmissionSharedViewModel.class).setUserLocation(carPosition);
        writePng(submission, "assistance-map");
        // Validating the position moves the submission on to its form page.
        submission.findViewById(R.id.assistance_ticket_validate_position_btn).performClick();

        until(() -> fragment(submission, FormFragment.class) != null, "the form");
        View form = fragment(submission, FormFragment.class).requireView();
        // The incident row's body is the Spinner itself, while the phone row's body is searched
        // for its EditText.
        Spinner incident = (Spinner) ((ItemFormView) form.findViewById(R.id.assistance_ticket_incident_ifv)).getItemFormBody();
        // The spinner has a selected view only once its adapter is filled.
        until(() -> incident.getSelectedView() != null, "the incident types");
        // Selects row 1 without animation.
        incident.setSelection(1, false);
        EditText phone = findEditText(((ItemFormView) form.findViewById(R.id.assistance_ticket_telephone_ifv)).getItemFormBody());
        phone.setText("612345678");
        View send = form.findViewById(R.id.assistance_ticket_send_btn);
        // Polled rather than asserted, so the test fails after 15 seconds only if the filled form
        // never enables sending.
        until(send::isEnabled, "the send button enabled");
        writePng(submission, "assistance-form");
        send.performClick();
        // Sending leads to the ending page, which is waited for until the answer comes back.
        until(() -> fragment(submission, EndingFragment.class) != null, "the ending page");
        writePng(submission, "assistance-sent");
        // On the ending page, the second action button closes the submission.
        submission.findViewById(R.id.base_route_action2_btn).performClick();
        until(submission::isFinishing, "the end of the submission");
        // The submission is destroyed and the contact screen restarted. The contact screen is then
        // finished, and the next backTo destroys it, leaving the home in front.
        backTo(contactScreen);
        contact.finish();
        backTo(home);

        // The home keeps track of the case the back office opened.
        View keepTrack = main.findViewById(R.id.btn_keep_track);
        until(() -> keepTrack.getVisibility() == View.VISIBLE, "the keep-track button");
        writePng(main, "assistance-home-keep-track");
        // Drains every intent still queued, so the nextStarted inside the following openNext sees
        // only the one the keep-track tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier ones asked for that the run left (none is the keep-track one)
        }
        keepTrack.performClick();
        KeepTrackActivity track = (KeepTrackActivity) openNext("assistance");
        // && short-circuits, so field reads the reference row only once the help file fragment has
        // its view.
        until(() -> fragment(track, HelpFileFragment.class) != null && !field(track, R.id.ifv_reference).isEmpty(), "the help file");
        writePng(track, "assistance-help-file");
        assertEquals("RSA000001", field(track, R.id.ifv_reference));
        assertEquals("Flat tyre", field(track, R.id.ifv_type));
        // Only the end is compared, so a prefix placed before the typed number still passes. The
        // value is also the failure message.
        assertTrue(field(track, R.id.ifv_number), field(track, R.id.ifv_number).endsWith("612345678"));
    }

    /** The screen in front, finished, goes; the one below it comes back to the front. */
    static void backTo(ActivityController<? extends Activity> below) {
        // Unlike CarInAccount.back, no result is passed to the screen below.
        StartAppTest.current.pause().stop().destroy();
        below.restart().resume();
        // Later recreate and openNext calls start from StartAppTest.current, so it must point at
        // the restored screen.
        StartAppTest.current = below;
        // Runs the main looper's pending work, so the restored screen's resume work is done before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the help file's row. */
    private static String field(Activity track, int row) {
        // This row is the ItemFormView of the com.peldeto.mym.view package, whose body is cast to
        // a TextView.
        return ((TextView) ((com.peldeto.mym.view.ItemFormView) track.findViewById(row)).getBody()).getText().toString();
    }

    /**
     * Depth-first: returns the view itself if it is an EditText, else the first EditText among its
     * children in order, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
