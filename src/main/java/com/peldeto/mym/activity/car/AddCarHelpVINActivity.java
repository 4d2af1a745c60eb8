/*
 * Shows help on finding a VIN. The toolbar uses a close icon as its navigation icon, and an image
 * is loaded with Picasso from a URL held in Parameters.
 */
package com.peldeto.mym.activity.car;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * Display information in case the user do not know how to get his VIN Number
 */
public class AddCarHelpVINActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_vin);

        setTitle(R.string.AddVehicle_HelpTitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The image is loaded only when a help URL is configured; with an empty or null URL the
        // image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(Parameters.getInstance(this).getUrlAddVINHelp())) {
            ImageView image = (ImageView) findViewById(R.id.img_vin);
            Picasso.with(this).load(Parameters.getInstance(this).getUrlAddVINHelp()).into(image);
        }

        pushGTMOpenScreen("add-vehicle-vin");
    }

}
