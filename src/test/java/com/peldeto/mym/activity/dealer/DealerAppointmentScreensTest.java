/*
 * Robolectric tests that start each screen through its own static launch helper from a bare host
 * activity. They take the started Intent off the host's shadow and build the screen from it;
 * open() and text() hold those steps for the appointment test. The intervention group is tested
 * directly as a view, with an activity only as its context.
 */
package com.peldeto.mym.activity.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentDetailsActivity;
import com.peldeto.mym.activity.login.LoginScreensTest;
import com.peldeto.mym.view.AppointmentInterventionExpandableGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The appointment details opened from the reminders, and the advisor review form opened from the
 * dealer details.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentScreensTest {

    @Test
    public void appointmentShowsItsSlotAndQuotationItsRequestDate() {
        DealerAppointmentBO appointment = new DealerAppointmentBO();
        DealerAgendaBO.TimeSlotBO slot = new DealerAgendaBO.TimeSlotBO();
        slot.setDay("2026-12-20");
        slot.setStartTime("09:30");
        appointment.setTimeSlotBO(slot);
        appointment.setCreationDate(new Date(0));
        appointment.setComment("noise when braking");

        // As a booked appointment the date field joins the slot's day and start time with a space,
        // and the comment is shown as given.
        Activity booked = open(appointment, false);
        assertEquals("2026-12-20 09:30", text(booked, R.id.txt_date));
        assertEquals("noise when braking", text(booked, R.id.txt_comment));

        // As a quotation the date field no longer shows the slot's start time.
        Activity quotation = open(appointment, true);
        assertEquals(false, text(quotation, R.id.txt_date).contains("09:30"));
    }

    @Test
    public void reviewIsNotSentWithoutRatingAndText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealerBO dealer = new DealerBO();
        dealer.setName("Garage du Centre");
        AdvisorDealerAddReviewActivity.launchActivityForDealer(host, dealer, new AdvisorReviewConfigurationBO(), true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AdvisorDealerAddReviewActivity form = Robolectric.buildActivity(AdvisorDealerAddReviewActivity.class, intent).setup().get();
        assertEquals("Garage du Centre", text(form, R.id.title));

        ((RatingBar) form.findViewById(R.id.rating)).setRating(4);
        // A rating of 4 with no review text: validating shows the error message, and the null from
        // the shadow shows that no further screen was started.
        form.findViewById(R.id.btnValidate).performClick();

        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_errorMessage).getVisibility());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void eachInterventionSectionShowsItsOwnTitle() {
        AppointmentInterventionExpandableGroup group = new AppointmentInterventionExpandableGroup(Robolectric.buildActivity(Activity.class).setup().get());
        // The two sections are read back at children 1 and 2 in the order they were added, each
        // showing its own title in txt_name rather than one title repeated.
        group.addContent("Brakes", R.drawable.ic_contrat, R.layout.item_contract_details, false);
        group.addContent("Tyres", R.drawable.ic_contrat, R.layout.item_contract_details, false);
        assertEquals("Brakes", ((TextView) group.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Tyres", ((TextView) group.getChildAt(2).findViewById(R.id.txt_name)).getText().toString());
    }

    /**
     * Starts the details screen through its launch helper and builds it from the captured Intent,
     * so the extras are exactly those the helper writes.
     */
    private static Activity open(DealerAppointmentBO appointment, boolean isQuotation) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealerAppointmentDetailsActivity.launchActivity(host, appointment, isQuotation);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DealerAppointmentDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
