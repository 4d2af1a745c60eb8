/*
 * Lists the dealer quotation requests stored for the signed-in user and the selected car, and
 * opens one on tap. onCreate fetches the list once from BOUserService and builds one two-line
 * label per quotation. It hands the labels to a plain ArrayAdapter. The click listener maps the
 * row position back into the same quotation list, so labels and quotations must stay in the same
 * order.
 */
package com.peldeto.mym.activity.dealer.devis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The quotation requests of the selected car, opened from the quotation reminder when there are
 * several: one line per request (dealer and request date); a tap opens its details.
 */
public class ListDevisActivity extends BaseActivity {

    public static void launchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ListDevisActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_devis);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Appointment_Details_Quotation_Title);

        // Fetched once per creation and held in a final local so the click lambda can index it. An
        // empty list gives an empty screen.
        final List<DealerAppointmentBO> quotations = BOUserService.getInstance(this)
                .getUserDealerQuotations(getUserEmail(), carRepository.getSelectedCarVin());
        List<String> lines = new ArrayList<>();
        for (DealerAppointmentBO quotation : quotations) {
            // A missing dealer or date becomes an empty string, so every label still holds one
            // line break. For example, a dealer with no date shows its name over a blank line.
            String dealer = quotation.getDealerBO() != null ? quotation.getDealerBO().getName() : "";
            String date = quotation.getCreationDate() != null
                    ? DateUtils.formatDateTime(this, quotation.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_YEAR) : "";
            lines.add(dealer + "\n" + date);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        // The row position picks the quotation directly, which relies on lines having been built
        // from quotations in the same order.
        list.setOnItemClickListener((parent, view, position, id) ->
                DealerAppointmentDetailsActivity.launchActivity(this, quotations.get(position), true));
    }
}
