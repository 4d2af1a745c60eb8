/*
 * Robolectric tests that book a dealer appointment against a local server. toConfirmationStep
 * signs in with a car, opens the nearest dealer's details through DealerLocatorJobTest, and walks
 * step 1 (operations), step 1 selected (packages) and step 2 (agenda) until step 3 (confirmation)
 * is showing; it returns the slot cell it clicked. Both tests then take the live
 * DealerAppointmentActivity from StartAppTest.current, so toConfirmationStep must run first. The
 * first test fills in the phone and a comment on step 3 and checks what step 4 shows. The second
 * recreates the activity while the phone dialog is up and checks that the rebuilt dialog still
 * passes the phone to step 3.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep1Fragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep1SelectedFragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep2Fragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep3Fragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStep4Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** An appointment with a dealer found by the locator, booked through its steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DealerAppointmentJobTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own LocalServer
     * rule.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void anAppointmentIsBookedThroughItsSteps() throws Exception {
        // Only the returned slot's hour text is used, for the final date check.
        View slot = toConfirmationStep();
        Activity appointment = StartAppTest.current.get();
        View confirm = fragment(appointment, DealerAppointmentStep3Fragment.class).requireView();
        // The final check compares digits only, with one leading zero dropped. For example, a slot
        // showing "09:00" gives "0900", then "900", which must appear among the digits of
        // txt_date.
        String hour = ((TextView) slot.findViewById(R.id.text)).getText().toString();
        // The new account has no phone: the user gives one, then confirms.
        assertFalse(confirm.findViewById(R.id.btn_validate).isEnabled());
        // The edit icon adds a DialogFragment tagged "dialog-phone" to step 3's child fragment
        // manager. until keeps polling, so the tag does not have to be there at once.
        confirm.findViewById(R.id.icon_edit).performClick();
        until(() -> fragment(appointment, DealerAppointmentStep3Fragment.class).getChildFragmentManager().findFragmentByTag("dialog-phone") != null, "the phone dialog");
        // Idling lets the DialogFragment build its dialog, so getDialog() below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog phone = (AlertDialog) ((DialogFragment) fragment(appointment, DealerAppointmentStep3Fragment.class)
                .getChildFragmentManager().findFragmentByTag("dialog-phone")).getDialog();
        ((EditText) phone.findViewById(R.id.edit_fuel_price)).setText("+32 470 00 00 01");
        // The positive button passes the typed phone to step 3. btn_validate was asserted disabled
        // without a phone, so this click is what enables it for the validate click below.
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The comment field is typed into only after txt_comment_add is clicked.
        confirm.findViewById(R.id.txt_comment_add).performClick();
        ((EditText) confirm.findViewById(R.id.edit_comment)).setText("Squeak at the front left");
        writePng(appointment, "rdv-4-confirm");
        // The recap's price of the maintenance service, in the currency of the culture (France: euros).
        ViewGroup price = confirm.findViewById(R.id.group_total_price);
        // The price is built from two text views. Child 0 gives, for example, "149,00"; the first
        // line of child 1 gives "EUR"; joined with a space this is "149,00 EUR". split("\n")[0]
        // drops any further line of child 1.
        assertEquals("149,00 EUR", ((TextView) price.getChildAt(0)).getText() + " " + ((TextView) price.getChildAt(1)).getText().toString().split("\n")[0]);
        confirm.findViewById(R.id.btn_validate).performClick();
        // Step 4 appears only once the booking goes through. Its txt_phone and txt_comment are
        // then read as the server returned them.
        until(() -> fragment(appointment, DealerAppointmentStep4Fragment.class) != null, "the appointment booked");
        View booked = fragment(appointment, DealerAppointmentStep4Fragment.class).requireView();
        writePng(appointment, "rdv-5-booked");
        // The phone and the comment as the back office kept them.
        assertEquals("+32 470 00 00 01", ((TextView) booked.findViewById(R.id.txt_phone)).getText().toString());
        assertEquals("Squeak at the front left", ((TextView) booked.findViewById(R.id.txt_comment)).getText().toString());
        // The booked day and hour, as the slot showed it (digits alone: the slot shows the device's time format).
        assertTrue(((TextView) booked.findViewById(R.id.txt_date)).getText().toString().replaceAll("[^0-9]", "")
                .contains(hour.replaceAll("[^0-9]", "").replaceFirst("^0", "")));
    }

    /** The screen turns while the phone dialog is up; back at the confirmation step, the dialog made anew gives the phone. */
    @Test
    public void thePhoneDialogMadeAnewAfterATurnGivesThePhone() throws Exception {
        // This reaches the same step-3 state as the first test, in the current activity.
        toConfirmationStep();
        fragment(StartAppTest.current.get(), DealerAppointmentStep3Fragment.class).requireView().findViewById(R.id.icon_edit).performClick();
        // Idling shows the phone dialog before recreation, so the recreated activity has a dialog
        // fragment to restore.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity as a configuration change would. Fragments and views
        // taken before this line belong to the old instance, so everything below reads from
        // turned.
        Activity turned = StartAppTest.current.recreate().get();
        turned.onBackPressed(); // the turned screen starts its steps again: back shows the confirmation step
        until(() -> fragment(turned, DealerAppointmentStep3Fragment.class) != null, "the confirmation step");
        DealerAppointmentStep3Fragment step3 = fragment(turned, DealerAppointmentStep3Fragment.class);
        // The wait checks both the tag and getDialog(), because a restored DialogFragment may be
        // found before its dialog exists.
        until(() -> step3.getChildFragmentManager().findFragmentByTag("dialog-phone") != null
                && ((DialogFragment) step3.getChildFragmentManager().findFragmentByTag("dialog-phone")).getDialog() != null, "the phone dialog made anew");
        AlertDialog phone = (AlertDialog) ((DialogFragment) step3.getChildFragmentManager().findFragmentByTag("dialog-phone")).getDialog();
        ((EditText) phone.findViewById(R.id.edit_fuel_price)).setText("+32 470 00 00 01");
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's result reach step 3 before txt_phone is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+32 470 00 00 01", ((TextView) step3.requireView().findViewById(R.id.txt_phone)).getText().toString());
    }

    /** Through the steps of an appointment with the nearest dealer, up to its confirmation; returns the slot chosen. */
    private static View toConfirmationStep() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000", 3); // France
        Activity details = DealerLocatorJobTest.nearestDealerDetails(main, "rdv");
        // The contact sheet under the details: "make an appointment".
        details.findViewById(R.id.btn_contact).performClick();
        fragment(details, ContactSheetFragment.class).requireView().findViewById(R.id.actionRDV).performClick();
        // openNext returns the activity started by the contact sheet's action. The class check
        // catches any other screen.
        Activity appointment = openNext("rdv");
        assertEquals(DealerAppointmentActivity.class, appointment.getClass());
        until(() -> fragment(appointment, DealerAppointmentStep1Fragment.class) != null, "the operations step");
        View operations = fragment(appointment, DealerAppointmentStep1Fragment.class).requireView();
        RecyclerView interventions = operations.findViewById(R.id.interventionList);
        // getChildCount counts the rows laid out, so this waits until all three operations are
        // bound.
        until(() -> interventions.getChildCount() == 3, "the dealer's operations");
        writePng(appointment, "rdv-2-operations");
        interventions.getChildAt(0).findViewById(R.id.txt_name).performClick(); // Maintenance service
        interventions.getChildAt(1).findViewById(R.id.txt_name).performClick(); // Brakes check
        // Two operations are chosen, so the next screen lists two rows.
        operations.findViewById(R.id.btn_validate).performClick();
        until(() -> fragment(appointment, DealerAppointmentStep1SelectedFragment.class) != null, "the operations chosen");
        View chosen = fragment(appointment, DealerAppointmentStep1SelectedFragment.class).requireView();
        // The maintenance service's package (after the workshop's choice), with its price in euros.
        RecyclerView chosenList = chosen.findViewById(R.id.forfaitList);
        // oilChange stays null if neither of the first two rows is "Maintenance service". The
        // assertion on it then fails with a NullPointerException.
        View oilChange = null;
        // Only positions 0 and 1 are scanned, one per chosen operation. The loop stops as soon as
        // the maintenance row is found.
        for (int position = 0; position < 2 && oilChange == null; position++) {
            // The lambda below needs an effectively final copy of the loop index.
            int at = position;
            chosenList.scrollToPosition(at);
            // A RecyclerView binds only rows near the screen, so each position is scrolled to and
            // awaited before its holder is read.
            until(() -> chosenList.findViewHolderForAdapterPosition(at) != null, "the operation chosen " + at);
            View item = chosenList.findViewHolderForAdapterPosition(at).itemView;
            if ("Maintenance service".equals(((TextView) item.findViewById(R.id.txt_name_forfait)).getText().toString())) {
                // The package taken is the second child of the row's forfaits group.
                oilChange = ((ViewGroup) item.findViewById(R.id.forfaits)).getChildAt(1);
            }
        }
        // This screen shows the price as "149 EUR*", while the recap shows "149,00 EUR".
        assertEquals("149 EUR*", ((TextView) oilChange.findViewById(R.id.txt_cost)).getText().toString());
        oilChange.findViewById(R.id.forfait).performClick();
        writePng(appointment, "rdv-2-package");
        chosen.findViewById(R.id.btn_validate).performClick();
        until(() -> fragment(appointment, DealerAppointmentStep2Fragment.class) != null, "the agenda");
        View agenda = fragment(appointment, DealerAppointmentStep2Fragment.class).requireView();
        RecyclerView slots = agenda.findViewById(R.id.recyclerView);
        until(() -> slots.getChildCount() > 0, "the free slots");
        writePng(appointment, "rdv-3-agenda");
        // Without a slot chosen the agenda cannot be validated.
        View validate = agenda.findViewById(R.id.btn_validate);
        assertFalse(validate.isEnabled());
        // The click on a disabled button does nothing, so step 2 is still the fragment shown.
        validate.performClick();
        assertNotNull(fragment(appointment, DealerAppointmentStep2Fragment.class));
        // The first free slot, scrolled to as the user swipes past days the dealer is closed (a Sunday's today).
        View slot = null;
        // Positions are scanned in order until a cell has a non-empty R.id.text. A cell without
        // that view, or with empty text, sets slot back to null and the scan goes on. If no cell
        // qualifies, slot stays null and the click below throws.
        for (int position = 0; position < slots.getAdapter().getItemCount() && slot == null; position++) {
            int at = position;
            slots.scrollToPosition(at);
            until(() -> slots.findViewHolderForAdapterPosition(at) != null, "the slot " + at);
            View cell = slots.findViewHolderForAdapterPosition(at).itemView;
            TextView text = cell.findViewById(R.id.text);
            slot = text != null && text.getText().length() > 0 ? cell : null;
        }
        slot.performClick();
        // Choosing a slot is what enables validate on the agenda.
        assertTrue(validate.isEnabled());
        validate.performClick();
        until(() -> fragment(appointment, DealerAppointmentStep3Fragment.class) != null, "the confirmation step");
        // The slot cell is returned even though step 2's views are no longer shown. Only its text
        // is read afterwards.
        return slot;
    }
}
