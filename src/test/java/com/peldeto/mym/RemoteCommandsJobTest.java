/*
 * Runs one long job across many screens: an electric car signed in, the home banner's steps, the
 * trusted phone, the enrolment with a PIN, then charge and preconditioning commands, a PIN reset
 * between them and a second car waiting for its subscription. Each screen is reached by a click
 * and taken with CarInAccount.openNext, and each wait goes through CarInAccount.until with the
 * name of what is awaited. The helpers below read views through the top-most fragment that has
 * them, walk the preconditioning's RecyclerView by adapter position, and wait for the success
 * notice. SMS codes are read from localserver.StrongAuth for the last signed-in email, so the code
 * typed is the one sent. The steps depend on their order: the PIN exists only after the enrolment,
 * and the charge's second attempt needs the reset's new PIN.
 */
package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.lev.precond.PrecondScheduleItem;
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinFormFragment;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentFormFragment;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity;
import com.peldeto.mym.smartaccess.trustedphone.TrustedPhoneStepActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;


/**
 * Remote commands of an electric car from the start: the home banner's steps (trusted phone,
 * enrolment with a PIN) through the strong authentication stand-in, then a charge and a
 * preconditioning command from their screens, reaching the remote-command stand-in's car: the
 * remote access asks the PIN, which the dialog's forgotten-PIN link resets; the preconditioning's
 * programmes come back from the car with their days.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class RemoteCommandsJobTest {

    private static final String VIN = "VM1EV2B3C4D567890";
    /**
     * Made at the enrolment; after the reset it must be refused.
     */
    private static final String PIN = "2468";
    /**
     * Set by the reset, then the only PIN the charge accepts.
     */
    private static final String NEW_PIN = "1357";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void anEnrolledPhoneChargesAndPreconditionsTheCar() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        // the steps banner: trusted phone, enrolment and car key to do
        CarInAccount.until(() -> home(main) != null && ((TextView) home(main).getView().findViewById(R.id.banner_right_button))
                .getText().toString().equals(main.getString(R.string.Common_Pursue)), "the steps banner");
        StartAppTest.writePng(main, "rc-home");
        // Pursue on the banner, waited for above, opens the steps list.
        home(main).getView().findViewById(R.id.banner_right_button).performClick();
        Activity steps = CarInAccount.openNext("rc");
        assertEquals(SmartAccessStepsActivity.class, steps.getClass());
        CarInAccount.until(() -> view(steps, R.id.checkBoxCguSmartAcces) != null, "the steps list");
        ((CheckBox) view(steps, R.id.checkBoxCguSmartAcces)).setChecked(true);
        StartAppTest.writePng(steps, "rc-1-steps");
        // The checkbox is ticked before validating the steps.
        view(steps, R.id.validate).performClick();

        // the trusted phone: the number, then the SMS code the stand-in sent to it
        Activity phone = CarInAccount.openNext("rc");
        assertEquals(TrustedPhoneStepActivity.class, phone.getClass());
        // The first action asks for the phone number's form.
        view(phone, R.id.btn_action_1).performClick();
        CarInAccount.until(() -> view(phone, R.id.petPhoneNumber) != null, "the phone number");
        ((EditText) view(phone, R.id.petPhoneNumber)).setText("612345678");
        StartAppTest.writePng(phone, "rc-2-phone");
        // The code field appears only after the SMS is asked for, so it is waited for.
        view(phone, R.id.btn_get_sms).performClick();
        CarInAccount.until(() -> view(phone, R.id.edit_code) != null, "the SMS code");
        // a mistyped code first: the field's error, and the phone stays to certify
        ((EditText) view(phone, R.id.edit_code)).setText("000000".equals(localserver.StrongAuth.smsCode(CarInAccount.lastEmail)) ? "111111" : "000000");
        // The code typed above is 111111 when the sent code is 000000 and 000000 otherwise, so it
        // never matches; this validate button's id comes from another package's R.
        view(phone, com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        // The refusal shows as the error view turning visible, while the code field stays.
        CarInAccount.until(() -> view(phone, R.id.txt_code_incorrect).getVisibility() == View.VISIBLE, "the wrong code's error");
        StartAppTest.writePng(phone, "rc-2-phone-wrong-code");
        ((EditText) view(phone, R.id.edit_code)).setText(localserver.StrongAuth.smsCode(CarInAccount.lastEmail));
        view(phone, com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        // Certified: the code field is gone and the action button is back.
        CarInAccount.until(() -> view(phone, R.id.btn_action_1) != null && view(phone, R.id.edit_code) == null, "the phone certified");
        StartAppTest.writePng(phone, "rc-3-phone-certified");
        view(phone, R.id.btn_action_1).performClick();

        // the enrolment: the SMS code, then a PIN made and confirmed
        Activity enrolment = CarInAccount.openNext("rc");
        assertEquals(EnrolmentStepActivity.class, enrolment.getClass());
        view(enrolment, R.id.btn_action_1).performClick();
        CarInAccount.until(() -> CarInAccount.fragment(enrolment, EnrolmentFormFragment.class) != null
                && view(enrolment, R.id.edit_code) != null, "the enrolment form");
        ((EditText) view(enrolment, R.id.edit_code)).setText(localserver.StrongAuth.smsCode(CarInAccount.lastEmail));
        // Kept as a reference: the same button view is clicked first for the code, then for the
        // PIN.
        View validate = CarInAccount.fragment(enrolment, EnrolmentFormFragment.class).getView().findViewById(R.id.btn_validate);
        validate.performClick();
        // The PIN fields replace the code's, so the code was taken.
        CarInAccount.until(() -> view(enrolment, R.id.edittext_pin) != null, "the PIN to make");
        ((EditText) view(enrolment, R.id.edittext_pin)).setText(PIN);
        ((EditText) view(enrolment, R.id.edittext_check_pin)).setText(PIN);
        StartAppTest.writePng(enrolment, "rc-4-enrolment-pin");
        validate.performClick();
        // SmartAccessStepEndFragment showing marks the phone enrolled.
        CarInAccount.until(() -> CarInAccount.fragment(enrolment, SmartAccessStepEndFragment.class) != null, "the phone enrolled");
        StartAppTest.writePng(enrolment, "rc-5-enrolled");
        view(enrolment, R.id.btn_action_1).performClick();
        // The end step's action opens a new MainTabActivity.
        MainTabActivity home = (MainTabActivity) CarInAccount.openNext("rc");
        CarInAccount.until(() -> home(home) != null && home(home).getView().findViewById(R.id.homepage_lev_charging_fragment) != null,
                "the home tab");
        StartAppTest.writePng(home, "rc-6-home");

        // charge now: the switch sends the command and the car answers
        ActivityController<? extends Activity> homeScreen = StartAppTest.current;
        // homeScreen holds the controller of the home's activity, taken before leaving it, so
        // backTo can return to it after each command.
        home(home).getView().findViewById(R.id.homepage_lev_charging_fragment).performClick();
        Activity charging = CarInAccount.openNext("rc");
        CompoundButton chargeSwitch = charging.findViewById(R.id.sw_chargin_switch);
        // The switch must be enabled before it is drawn and clicked.
        CarInAccount.until(chargeSwitch::isEnabled, "the charge switch");
        StartAppTest.writePng(charging, "rc-7-charging");
        // onScreen wants the whole view inside the root, e.g. a 200 px wide view at x 600 on a 720
        // px wide root fails, as 800 > 720.
        assertTrue("the delayed time on screen", onScreen(charging.findViewById(R.id.txt_deferred_charging_time)));
        chargeSwitch.performClick();
        // the remote access asks the PIN: a wrong one is refused
        pin(charging, "9753", charging.getString(R.string.PIN_Wrong));
        // The PIN dialog's own Dialog is drawn, with the refusal's error on it.
        dialogPng(charging, "rc-8-pin-refused");
        // forgotten: the dialog's link opens the reset; the SMS code sent, then a new PIN twice
        TextView forgotten = (TextView) view(charging, R.id.forgot_pin);
        ((Spanned) forgotten.getText()).getSpans(0, forgotten.length(), ClickableSpan.class)[0].onClick(forgotten);
        // The link's first ClickableSpan is run by hand, as a tap on its text would; it opens the
        // reset screen.
        Activity reset = CarInAccount.openNext("rc");
        assertEquals(ResetCodePinActivity.class, reset.getClass());
        // The form's fields and a sent code are all waited for before anything is typed.
        CarInAccount.until(() -> view(reset, R.id.edit_code) != null && view(reset, R.id.edittext_pin) != null
                && localserver.StrongAuth.smsCode(CarInAccount.lastEmail) != null, "the reset form");
        ((EditText) view(reset, R.id.edit_code)).setText(localserver.StrongAuth.smsCode(CarInAccount.lastEmail));
        ((EditText) view(reset, R.id.edittext_pin)).setText(NEW_PIN);
        ((EditText) view(reset, R.id.edittext_check_pin)).setText(NEW_PIN);
        StartAppTest.writePng(reset, "rc-9-reset-pin");
        // The form's validate is found through the fragment's own view.
        CarInAccount.fragment(reset, ResetCodePinFormFragment.class).requireView().findViewById(R.id.btn_validate).performClick();
        CarInAccount.until(() -> CarInAccount.fragment(reset, SmartAccessStepEndFragment.class) != null, "the PIN reset");
        StartAppTest.writePng(reset, "rc-10-pin-reset");
        view(reset, R.id.btn_action_1).performClick();
        // Leaves the reset so the charging screen is in front again.
        CarInAccount.back(reset);
        // charge now again: the enrolment's PIN is refused now, the new one taken
        CarInAccount.until(chargeSwitch::isEnabled, "the charge switch");
        // The enrolment's PIN is refused first; then NEW_PIN, with no error expected, must close
        // the dialog.
        chargeSwitch.performClick();
        pin(charging, PIN, charging.getString(R.string.PIN_Wrong));
        pin(charging, NEW_PIN, null);
        // The success notice with the switch unchecked.
        answered(charging, () -> !chargeSwitch.isChecked());
        StartAppTest.writePng(charging, "rc-11-charging-answered");
        // Returns to the home through homeScreen.
        AssistanceJobTest.backTo(homeScreen);

        // preconditioning now, then two programmes, one switched on, the other removed
        home(home).getView().findViewById(R.id.homepage_lev_precond_fragment).performClick();
        // Each command screen is opened from its fragment on the home.
        Activity precond = CarInAccount.openNext("rc");
        CarInAccount.until(() -> precond.findViewById(R.id.btn_toggle_precond) != null, "the preconditioning state");
        precond.findViewById(R.id.btn_toggle_precond).performClick();
        // An always-true check waits for the success notice alone.
        answered(precond, () -> true);
        StartAppTest.writePng(precond, "rc-12-precond-answered");
        // Monday and Friday at 7:15, then every day at 18:00; each call waits for its own time to
        // show.
        programme(precond, 7, 15, R.id.txt_mon, R.id.txt_fri);
        programme(precond, 18, 0, R.id.txt_mon, R.id.txt_tue, R.id.txt_wed, R.id.txt_thi, R.id.txt_fri, R.id.txt_sat, R.id.txt_sun);
        // Days read as the screen labels them, so txt_thi shows as THU; both programmes start off.
        CarInAccount.until(() -> rows(precond).equals("07:15 MON FRI off, 18:00 MON TUE WED THU FRI SAT SUN off"), "the two programmes");
        StartAppTest.writePng(precond, "rc-13-programmes");
        ((ViewGroup) row(precond, 0)).getChildAt(1).performClick(); // its switch
        // Child 1 of the first row is its switch; turning it on must come back as on.
        answered(precond, () -> rows(precond).equals("07:15 MON FRI on, 18:00 MON TUE WED THU FRI SAT SUN off"));
        // Child 1 of the header is the edit button.
        header(precond).getChildAt(1).performClick(); // edit: the rows' delete buttons
        ((ViewGroup) row(precond, 1)).getChildAt(2).performClick();
        header(precond).getChildAt(1).performClick(); // done: the programmes left are sent
        // The second row deleted, the one left keeps its switch on.
        answered(precond, () -> rows(precond).equals("07:15 MON FRI on"));
        StartAppTest.writePng(precond, "rc-14-programme-removed");
        AssistanceJobTest.backTo(homeScreen);

        // a second electric car whose remote service waits for its subscription: the home's banner opens the service's screen
        ViewPager tabs = home.findViewById(R.id.viewpager);
        // The last tab holds the button to add another car.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        CarInAccount.until(() -> home.findViewById(R.id.btn_add) != null, "the car info tab");
        AddCarActivity add = CarInAccount.openAddCar(home, R.id.btn_add, "rc-pending");
        CarInAccount.typeVin(add, "VM1EP2B3C4D567890");
        add.findViewById(R.id.btn_validate).performClick();
        // The second electric car is added with 5000 km.
        CarInAccount.addWithMileage(home, add, "5000", "rc-pending");
        // Back to the home tab, where the banner is shown.
        tabs.setCurrentItem(0, false);
        // Common_More on the banner, not Common_Pursue as at the start, marks the pending
        // subscription.
        String more = home.getString(R.string.Common_More);
        CarInAccount.until(() -> home(home) != null && ((TextView) home(home).getView().findViewById(R.id.banner_right_button))
                .getText().toString().equals(more), "the pending subscription's banner");
        StartAppTest.writePng(home, "rc-15-pending-banner");
        home(home).getView().findViewById(R.id.banner_right_button).performClick();
        Activity remoteLev = CarInAccount.openNext("rc");
        // The banner opens the remote service's screen.
        assertEquals(RemoteLevActivity.class, remoteLev.getClass());
        StartAppTest.writePng(remoteLev, "rc-16-remote-service");
    }

    /** A programme made on its screen ("+"): its time and days; the car answers it. */
    private static void programme(Activity precond, int hour, int minute, int... days) throws Exception {
        // Child 2 of the header is the add button; it opens the scheduling screen.
        header(precond).getChildAt(2).performClick();
        Activity scheduling = CarInAccount.openNext("rc");
        TimePicker time = scheduling.findViewById(R.id.tpScheduleTime);
        // Hours run 0 to 23, as the row's time shows them.
        time.setHour(hour);
        time.setMinute(minute);
        // Days are clicked in the order given.
        for (int day : days) {
            scheduling.findViewById(day).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // laid out again
        StartAppTest.writePng(scheduling, "rc-programme-" + hour);
        // All seven days, picked or not, must lie wholly on screen.
        for (int day : new int[] {R.id.txt_mon, R.id.txt_tue, R.id.txt_wed, R.id.txt_thi, R.id.txt_fri, R.id.txt_sat, R.id.txt_sun}) {
            assertTrue("the day on screen", onScreen(scheduling.findViewById(day)));
        }
        scheduling.findViewById(R.id.btn_validate_schedule).performClick();
        // Validating, then back, returns to the preconditioning list.
        CarInAccount.back(scheduling);
        // The row's time is zero-padded, e.g. 7 and 15 give 07:15, 18 and 0 give 18:00.
        answered(precond, () -> rows(precond).contains(String.format("%02d:%02d", hour, minute)));
    }

    /** The view laid out with a size, wholly inside its screen. */
    private static boolean onScreen(View view) {
        // Filled with the view's x and y within its window.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View screen = view.getRootView();
        // The view must be shown and non-empty, and lie inside the root view's bounds.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight();
    }

    /** The programmes' rows as shown: time, days and switch. */
    private static String rows(Activity precond) {
        List<String> rows = new java.util.ArrayList<>();
        // Read from index 0 until row gives null, past the list's end or at an item that is not a
        // PrecondScheduleItem.
        for (int i = 0; row(precond, i) != null; i++) {
            // The row's first child groups its time and days texts; child 1 is its switch.
            ViewGroup texts = (ViewGroup) ((ViewGroup) row(precond, i)).getChildAt(0);
            rows.add(((TextView) texts.getChildAt(0)).getText() + " " + ((TextView) texts.getChildAt(1)).getText()
                    + (((CompoundButton) ((ViewGroup) row(precond, i)).getChildAt(1)).isChecked() ? " on" : " off"));
        }
        // Joined with a comma and a space, in list order.
        return String.join(", ", rows);
    }

    /**
     * Programme rows start at adapter position 2, after the items at 0 and 1, the header being 1.
     */
    private static View row(Activity precond, int index) {
        View row = item(precond, 2 + index);
        return row instanceof PrecondScheduleItem ? row : null;
    }

    /** The programmes' header: title, edit and add buttons. */
    private static ViewGroup header(Activity precond) {
        return (ViewGroup) item(precond, 1);
    }

    /** The list's item at the position, scrolled into view; null when there is none. */
    private static View item(Activity precond, int position) {
        RecyclerView list = precond.findViewById(R.id.precond_recycler);
        // Positions past the adapter's end give null instead of scrolling.
        if (position >= list.getAdapter().getItemCount()) {
            return null;
        }
        // The list binds views only near what it shows, so it is scrolled there and the looper run
        // 50 ms to lay it out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder may still be missing; then null.
        return holder == null ? null : holder.itemView;
    }

    /** The PIN dialog drawn as on a device. */
    private static void dialogPng(Activity activity, String png) throws Exception {
        // Draws the PIN dialog fragment's Dialog rather than the activity.
        StartAppTest.writeDialogPng(CarInAccount.fragment(activity, TypeInPinCodeDialogFragment.class).getDialog(), png);
    }

    /** The PIN typed in the dialog the remote access opened; then its error shown, or the dialog gone. */
    private static void pin(Activity activity, String pin, String error) throws Exception {
        // The editor is in the dialog fragment, which view's fragment walk reaches.
        CarInAccount.until(() -> view(activity, R.id.pinCodeEditor) != null, "the PIN dialog");
        ((EditText) view(activity, R.id.pinCodeEditor)).setText(pin);
        // With error null the editor must go, the dialog closed; else the error view must show
        // exactly that text.
        CarInAccount.until(() -> error == null ? view(activity, R.id.pinCodeEditor) == null
                : error.equals(((TextView) view(activity, R.id.errorPinValidation)).getText().toString()), "the PIN's answer");
    }

    /** Waits for the car's answer to the command sent (the remote access, once given the PIN, is kept). */
    private static void answered(Activity activity, java.util.function.BooleanSupplier shown) throws Exception {
        // The success text is read once, before waiting.
        String success = activity.getString(R.string.Common_Cmd_Success);
        CarInAccount.until(() -> notice(activity).equals(success) && shown.getAsBoolean(), "the car's answer");
    }

    private static String notice(Activity activity) {
        // The label inside the activity's notification view.
        return ((TextView) activity.findViewById(R.id.notification).findViewById(R.id.label)).getText().toString();
    }

    /** The view of the id in the screen's top-most fragment that has one. */
    private static View view(Activity activity, int id) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Searched from the last fragment back to the first, the last being taken as top-most.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            // A fragment without a view is skipped.
            View found = fragments.get(i).getView() == null ? null : fragments.get(i).getView().findViewById(id);
            if (found != null) {
                return found;
            }
        }
        // When no fragment has the id, the activity's own views are searched.
        return activity.findViewById(id);
    }

    private static HomeFragment home(MainTabActivity main) {
        // Null until the home fragment is added, which the waits above check.
        return CarInAccount.fragment(main, HomeFragment.class);
    }
}
