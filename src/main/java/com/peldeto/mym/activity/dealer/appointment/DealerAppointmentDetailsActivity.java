/*
 * Fills a read-only detail screen from one DealerAppointmentBO passed in the intent. The quotation
 * flag picks both the title and the date source. Small static helpers turn the address, the
 * operation list and possibly null strings into display text, and the address and operation
 * helpers never return null.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Details of a booked dealer appointment or of a quotation request (opened from the reminders,
 * the quotation list and the alerts): the dealer, the slot or the request date, the requested
 * operations, the phone and the comment given.
 */
public class DealerAppointmentDetailsActivity extends BaseActivity {

    public static final String EXTRA_APPOINTMENT = "EXTRA_APPOINTMENT";
    public static final String EXTRA_IS_QUOTATION = "EXTRA_IS_QUOTATION";

    public static void launchActivity(Activity activity, DealerAppointmentBO appointmentBO, boolean isQuotation) {
        Intent intent = new Intent(activity, DealerAppointmentDetailsActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, appointmentBO);
        intent.putExtra(EXTRA_IS_QUOTATION, isQuotation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_appointment_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing flag means an appointment.
        boolean isQuotation = getIntent().getBooleanExtra(EXTRA_IS_QUOTATION, false);
        DealerAppointmentBO appointment = getIntent().getParcelableExtra(EXTRA_APPOINTMENT);
        setTitle(isQuotation ? R.string.Appointment_Details_Quotation_Title : R.string.Appointment_Title);

        // Without a dealer, the name and address views keep their layout text.
        if (appointment.getDealerBO() != null) {
            ((TextView) findViewById(R.id.txt_dealer_name)).setText(appointment.getDealerBO().getName());
            ((TextView) findViewById(R.id.txt_dealer_address)).setText(address(appointment.getDealerBO().getAddress()));
        }
        ((TextView) findViewById(R.id.txt_date)).setText(date(appointment, isQuotation));
        ((TextView) findViewById(R.id.txt_operations)).setText(operations(appointment));
        ((TextView) findViewById(R.id.txt_phone)).setText(appointment.getContactPhone());
        ((TextView) findViewById(R.id.txt_comment)).setText(appointment.getComment());
    }

    /** A quotation has no slot: its request date is shown instead. */
    private String date(DealerAppointmentBO appointment, boolean isQuotation) {
        // A booked appointment with a slot shows its day and start time joined by a space; a
        // quotation, or an appointment without a slot, falls back to the creation date.
        if (!isQuotation && appointment.getTimeSlotBO() != null) {
            return appointment.getTimeSlotBO().getDay() + " " + appointment.getTimeSlotBO().getStartTime();
        }
        // Nothing is shown when neither source is available.
        if (appointment.getCreationDate() == null) {
            return "";
        }
        long time = appointment.getCreationDate().getTime();
        // Formatted in the device's locale with year, date and time.
        return DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    private static String address(AddressBO address) {
        if (address == null) {
            return "";
        }
        // Two lines, street and then postcode with city; trim drops the blanks left by missing
        // parts, so no street with "12345" and "Town" gives "12345 Town", and all parts missing
        // gives "".
        return TextUtils.join("\n", new String[]{nonNull(address.getLine1()),
                nonNull(address.getZipCode()) + " " + nonNull(address.getCity())}).trim();
    }

    private static String operations(DealerAppointmentBO appointment) {
        StringBuilder builder = new StringBuilder();
        if (appointment.getOperations() != null) {
            for (OperationBO operation : appointment.getOperations()) {
                // The separator goes only between titles, giving one title per line in list order
                // with no leading or trailing newline; no operations gives "".
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(operation.getTitle());
            }
        }
        return builder.toString();
    }

    /**
     * Keeps the text "null" out of joined address lines.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
