/*
 * Reminder card for the user's dealer appointments on the selected car. onViewCreated reads the
 * reminder type from the arguments and calls refreshData. refreshData picks the appointment with
 * the earliest start slot, passes it to the repository's updateDealerAppointment, and then either
 * hides the host container or shows the date and time. The visible card gets a click that tags by
 * reminder type and opens the appointment details. Subclasses override refreshData and reuse root,
 * container, dateText and rdvImg, so onCreateView must run before any refresh.
 */
package com.peldeto.mym.activity.service;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentDetailsActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReminderFragment extends BaseFragment {

    /**
     * Holds the result of the last refreshData, or null when no appointment was found.
     */
    protected DealerAppointmentBO dealerAppointmentBO = null;
    protected ViewGroup root;
    protected ViewGroup container;
    TextView dateText;
    ImageView rdvImg;
    /**
     * Argument key for the reminder type; ReminderDevisFragment's factory uses the same key.
     */
    protected static String TYPE = "TYPE";
    protected String reminderType = "";

    /**
     * Reminder type values that select which click event is tagged.
     */
    public static String HOME_REMINDER = "HOME_REMINDER";
    public static String TIMELINE_REMINDER = "TIMELINE_REMINDER";

    public static ReminderFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString(TYPE, type);
        ReminderFragment reminderFragment = new ReminderFragment();
        reminderFragment.setArguments(args);
        return reminderFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle bundle) {
        root = (ViewGroup) layoutInflater.inflate(R.layout.layout_reminder, container, false);
        // This keeps the parent passed in, not the inflated root, so refreshData shows or hides
        // the whole host area.
        this.container = container;
        dateText = root.findViewById(R.id.dateText);
        rdvImg = root.findViewById(R.id.rdvImg);
        return root;
    }

    protected DealerAppointmentBO getLastDealerAppointment() {

        // The current date is passed to the query along with the user's email and the selected car
        // VIN.
        List<DealerAppointmentBO> dealerAppointmentList = BOUserService.getInstance(requireActivity()).getUserDealerAppointments(getUserEmail(), carRepository.getSelectedCarVin(), new Date());

        if (!dealerAppointmentList.isEmpty()) {
            // This sorts the returned list in place by slot start, ascending. For example, slots
            // starting at 10:00 and 09:00 leave the 09:00 one first.
            Collections.sort(dealerAppointmentList, new Comparator<DealerAppointmentBO>() {
                @Override
                public int compare(DealerAppointmentBO obj1, DealerAppointmentBO obj2) {
                    return obj1.getTimeSlotBO().getStartAsDate().compareTo(obj2.getTimeSlotBO().getStartAsDate());
                }
            });
            return dealerAppointmentList.get(0);
        }

        // An empty result yields null, which refreshData treats as nothing to show.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // The arguments bundle must exist, as newInstance provides. A missing TYPE falls back to
        // "", which matches neither reminder type, so no click event is tagged.
        reminderType = args.getString(TYPE, "");
        refreshData();
    }

    public void refreshData() {
        // The result is passed to the repository even when it is null.
        dealerAppointmentBO = getLastDealerAppointment();
        salesforceManagerRepository.updateDealerAppointment(dealerAppointmentBO);
        if (dealerAppointmentBO == null) {
            container.setVisibility(View.GONE);
        } else {
            //Not to show Future DealerAppointment
            if (dealerAppointmentBO.getCreationDate().compareTo(new Date()) > 0) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                // The slot day is formatted with the year, and the slot's start time string is
                // inserted unchanged.
                dateText.setText(getString(R.string.Appointment_Reminder_Rdv_Text,
                        DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getTimeSlotBO().getDayAsDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                        dealerAppointmentBO.getTimeSlotBO().getStartTime()));

                // The current icon is tinted white through a DrawableCompat wrapper.
                Drawable wrapDrawable = DrawableCompat.wrap(rdvImg.getDrawable());
                DrawableCompat.setTint(wrapDrawable, Color.WHITE);

                root.setOnClickListener(v -> {

                    // Only the two known reminder types push a click event; any other value skips
                    // tagging but still opens the details.
                    if (reminderType.equals(HOME_REMINDER)) {
                        //Tagging
                        taggingRepository.pushClickEvent("HOME_REMINDER_PERFORM",
                                "CLICK_REMINDER_BUTTON",
                                "OPEN_DEALERAPPOINTMENT_REMINDER",
                                "");

                    } else if (reminderType.equals(TIMELINE_REMINDER)) {
                        //Tagging
                        taggingRepository.pushClickEvent("MAINTENANCE_REMINDER_PERFORM",
                                "CLICK_REMINDER_BUTTON",
                                "OPEN_DEALERAPPOINTMENT_REMINDER",
                                "");
                    }

                    //Directly open last Dealer Appointment Details
                    DealerAppointmentDetailsActivity.launchActivity(getActivity(), getLastDealerAppointment(), false);
                });
            }
        }
    }
}
