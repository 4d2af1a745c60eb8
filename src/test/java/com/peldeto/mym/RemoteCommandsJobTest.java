package com.peldeto.mym;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentFormFragment;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity;
import com.peldeto.mym.smartaccess.trustedphone.TrustedPhoneStepActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;


/**
 * Remote commands of an electric car from the start: the home banner's steps (trusted phone,
 * enrolment with a PIN) through the strong authentication stand-in, then a charge and a
 * preconditioning command from their screens, reaching the remote-command stand-in's car.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class RemoteCommandsJobTest {

    private static final String PIN = "1357";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void anEnrolledPhoneChargesAndPreconditionsTheCar() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1EV2B3C4D567890", "12000");
        // the steps banner: trusted phone, enrolment and car key to do
        CarInAccount.until(() -> home(main) != null && ((TextView) home(main).getView().findViewById(R.id.banner_right_button))
                .getText().toString().equals(main.getString(R.string.Common_Pursue)), "the steps banner");
        StartAppTest.writePng(main, "rc-home");
        home(main).getView().findViewById(R.id.banner_right_button).performClick();
        Activity steps = CarInAccount.openNext("rc");
        assertEquals(SmartAccessStepsActivity.class, steps.getClass());
        CarInAccount.until(() -> view(steps, R.id.checkBoxCguSmartAcces) != null, "the steps list");
        ((CheckBox) view(steps, R.id.checkBoxCguSmartAcces)).setChecked(true);
        StartAppTest.writePng(steps, "rc-1-steps");
        view(steps, R.id.validate).performClick();

        // the trusted phone: the number, then the SMS code the stand-in sent to it
        Activity phone = CarInAccount.openNext("rc");
        assertEquals(TrustedPhoneStepActivity.class, phone.getClass());
        view(phone, R.id.btn_action_1).performClick();
        CarInAccount.until(() -> view(phone, R.id.petPhoneNumber) != null, "the phone number");
        ((EditText) view(phone, R.id.petPhoneNumber)).setText("612345678");
        StartAppTest.writePng(phone, "rc-2-phone");
        view(phone, R.id.btn_get_sms).performClick();
        CarInAccount.until(() -> view(phone, R.id.edit_code) != null, "the SMS code");
        // a mistyped code first: the field's error, and the phone stays to certify
        ((EditText) view(phone, R.id.edit_code)).setText("000000".equals(localserver.StrongAuth.smsCode(CarInAccount.lastEmail)) ? "111111" : "000000");
        view(phone, com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
        CarInAccount.until(() -> view(phone, R.id.txt_code_incorrect).getVisibility() == View.VISIBLE, "the wrong code's error");
        StartAppTest.writePng(phone, "rc-2-phone-wrong-code");
        ((EditText) view(phone, R.id.edit_code)).setText(localserver.StrongAuth.smsCode(CarInAccount.lastEmail));
        view(phone, com.peldeto.mym.mypeugeot.R.id.btn_validate).performClick();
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
        View validate = CarInAccount.fragment(enrolment, EnrolmentFormFragment.class).getView().findViewById(R.id.btn_validate);
        validate.performClick();
        CarInAccount.until(() -> view(enrolment, R.id.edittext_pin) != null, "the PIN to make");
        ((EditText) view(enrolment, R.id.edittext_pin)).setText(PIN);
        ((EditText) view(enrolment, R.id.edittext_check_pin)).setText(PIN);
        StartAppTest.writePng(enrolment, "rc-4-enrolment-pin");
        validate.performClick();
        CarInAccount.until(() -> CarInAccount.fragment(enrolment, SmartAccessStepEndFragment.class) != null, "the phone enrolled");
        StartAppTest.writePng(enrolment, "rc-5-enrolled");
        view(enrolment, R.id.btn_action_1).performClick();
        MainTabActivity home = (MainTabActivity) CarInAccount.openNext("rc");
        CarInAccount.until(() -> home(home) != null && home(home).getView().findViewById(R.id.homepage_lev_charging_fragment) != null,
                "the home tab");
        StartAppTest.writePng(home, "rc-6-home");

        // charge now: the switch sends the command and the car answers
        home(home).getView().findViewById(R.id.homepage_lev_charging_fragment).performClick();
        Activity charging = CarInAccount.openNext("rc");
        CompoundButton chargeSwitch = charging.findViewById(R.id.sw_chargin_switch);
        CarInAccount.until(chargeSwitch::isEnabled, "the charge switch");
        StartAppTest.writePng(charging, "rc-7-charging");
        chargeSwitch.performClick();
        answered(charging, () -> !chargeSwitch.isChecked());
        StartAppTest.writePng(charging, "rc-9-charging-answered");
        CarInAccount.back(charging);

        // preconditioning now
        home(home).getView().findViewById(R.id.homepage_lev_precond_fragment).performClick();
        Activity precond = CarInAccount.openNext("rc");
        CarInAccount.until(() -> precond.findViewById(R.id.btn_toggle_precond) != null, "the preconditioning state");
        precond.findViewById(R.id.btn_toggle_precond).performClick();
        answered(precond, () -> true);
        StartAppTest.writePng(precond, "rc-10-precond-answered");
        CarInAccount.back(precond);

        // a second electric car whose remote service waits for its subscription: the home's banner opens the service's screen
        ViewPager tabs = home.findViewById(R.id.viewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        CarInAccount.until(() -> home.findViewById(R.id.btn_add) != null, "the car info tab");
        AddCarActivity add = CarInAccount.openAddCar(home, R.id.btn_add, "rc-pending");
        CarInAccount.typeVin(add, "VM1EP2B3C4D567890");
        add.findViewById(R.id.btn_validate).performClick();
        CarInAccount.addWithMileage(home, add, "5000", "rc-pending");
        tabs.setCurrentItem(0, false);
        String more = home.getString(R.string.Common_More);
        CarInAccount.until(() -> home(home) != null && ((TextView) home(home).getView().findViewById(R.id.banner_right_button))
                .getText().toString().equals(more), "the pending subscription's banner");
        StartAppTest.writePng(home, "rc-11-pending-banner");
        home(home).getView().findViewById(R.id.banner_right_button).performClick();
        Activity remoteLev = CarInAccount.openNext("rc");
        assertEquals(RemoteLevActivity.class, remoteLev.getClass());
        StartAppTest.writePng(remoteLev, "rc-12-remote-service");
    }

    /** Waits for the car's answer to the command sent, giving the PIN if it is asked again. */
    private static void answered(Activity activity, java.util.function.BooleanSupplier shown) throws Exception {
        String success = activity.getString(R.string.Common_Cmd_Success);
        CarInAccount.until(() -> view(activity, R.id.pinCodeEditor) != null || notice(activity).equals(success) && shown.getAsBoolean(),
                "the car's answer");
        if (view(activity, R.id.pinCodeEditor) != null) {
            ((EditText) view(activity, R.id.pinCodeEditor)).setText(PIN);
            CarInAccount.until(() -> notice(activity).equals(success) && shown.getAsBoolean(), "the car's answer");
        }
    }

    private static String notice(Activity activity) {
        return ((TextView) activity.findViewById(R.id.notification).findViewById(R.id.label)).getText().toString();
    }

    /** The view of the id in the screen's top-most fragment that has one. */
    private static View view(Activity activity, int id) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View found = fragments.get(i).getView() == null ? null : fragments.get(i).getView().findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return activity.findViewById(id);
    }

    private static HomeFragment home(MainTabActivity main) {
        return CarInAccount.fragment(main, HomeFragment.class);
    }
}
