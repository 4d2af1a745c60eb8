package com.peldeto.mym.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.WordUtils;

import java.text.DateFormat;

/**
 * The class that has the responsibility of showing some single points
 * scored over Flexilease rental.
 *
 */

public class ItemMobilityPassV1View extends LinearLayout {

    private Context ctx;

    private TextView tvAgence;
    private TextView tvPointAgence;
    private TextView tvDate;
    private View vSeparator;

    /**
     * Constructor of ItemMobilityPassV1View class.
     * @param context
     */
    public ItemMobilityPassV1View(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout and binds the child views.
     * @param ctx
     */
    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_item_mobility_pass_v1, this, true);
        this.setOrientation(VERTICAL);
        tvAgence = (TextView) findViewById(R.id.tv_agence);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvPointAgence = (TextView) findViewById(R.id.tv_point_agence);
        vSeparator = findViewById(R.id.divider);
    }

    /**
     * Method that takes care to set view.
     * @param event
     */
    public void setView(MobilityPassV1.Event event) {
        // The amount is formatted to text first and then substituted into the localized points
        // string.
        tvPointAgence.setText(ctx.getResources().getString(R.string.Flexilease_Points, WordUtils.convertDoubleToString(event.getAmount())));
        // Uses the device default locale with medium style; a null event date throws here.
        tvDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(event.getEventDate()));
        // Rows are built in code only, so there is no attribute constructor for XML use.
        tvAgence.setText(event.getAgence());
    }

    /**
     * Method used to set visible the separator's view.
     */
    public void showDivider() {
        vSeparator.setVisibility(View.VISIBLE);
    }
}
