/*
 * Quotation variant of the reminder card. It overrides refreshData to fetch the user's dealer
 * quotations for the selected car instead of the earliest appointment. With none, the host
 * container is hidden. With one, the card shows that quotation's creation date and time and opens
 * its details; with several, it shows the count and opens the quotation list.
 */
package com.peldeto.mym.activity.service;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentDetailsActivity;
import com.peldeto.mym.activity.dealer.devis.ListDevisActivity;

import java.util.List;

public class ReminderDevisFragment extends ReminderFragment {

    public static ReminderDevisFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString(ReminderFragment.TYPE, type);
        ReminderDevisFragment reminderDevisFragment = new ReminderDevisFragment();
        reminderDevisFragment.setArguments(args);
        return reminderDevisFragment;
    }

    /**
     * This is queried on each refresh with the user's email and the selected car VIN. refreshData
     * uses the result without a null check, so it must return a list.
     */
    protected List<DealerAppointmentBO> getListDevisAppointment() {
        return BOUserService.getInstance(requireActivity()).getUserDealerQuotations(getUserEmail(), carRepository.getSelectedCarVin());
    }

    @Override
    public void refreshData() {

        final List<DealerAppointmentBO> devisAppointmentList = getListDevisAppointment();

        // An empty list hides the whole host container, not just this card's root, as set up in
        // the parent's onCreateView.
        if (devisAppointmentList.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            // For a single quotation, its creation date is formatted twice: once with
            // FORMAT_SHOW_YEAR for the date and once with FORMAT_SHOW_TIME for the time.
            if (devisAppointmentList.size() == 1) {
                DealerAppointmentBO dealerAppointmentBO = devisAppointmentList.get(0);
                dateText.setText(getString(R.string.Appointment_Quotation_Reminder_Rdv_Text,
                        DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                        DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            } else {
                // For two or more quotations only the count is shown; for example, 3 quotations
                // pass the string "3" into the plural text.
                dateText.setText(getString(R.string.Appointment_Quotation_Reminder_Plural_Text, Integer.toString(devisAppointmentList.size())));
            }

            // This replaces the icon of the shared reminder layout, then tints it white through a
            // DrawableCompat wrapper.
            rdvImg.setImageResource(R.drawable.icon_entretien);
            Drawable wrapDrawable = DrawableCompat.wrap(rdvImg.getDrawable());
            DrawableCompat.setTint(wrapDrawable, Color.WHITE);

            // The handler captures the list fetched in this refresh, so a click opens what is
            // shown without querying again. One item opens its details with the flag true;
            // otherwise the quotation list screen opens.
            root.setOnClickListener(v -> {
                if (devisAppointmentList.size() == 1) {
                    DealerAppointmentDetailsActivity.launchActivity(getActivity(), devisAppointmentList.get(0), true);
                } else {
                    ListDevisActivity.launchActivity(getActivity());
                }
            });
        }
    }
}
