/*
 * Shows what one appointment package contains. Callers start it through launchActivity, which
 * stores the PackageBO in the intent. onCreate reads it back and fills the title and description
 * views. When no package arrives, it shows fixed texts about sub-packages instead.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * What a package of the appointment includes (its title and description lines), opened from the
 * package lists of the appointment steps; without a package it explains the sub-packages.
 */
public class DealerAppointmentForfaitDetailsActivity extends BaseActivity {

    /**
     * Key that launchActivity writes and onCreate reads. Passing a null package to launchActivity
     * makes onCreate show the sub-package texts.
     */
    public static final String EXTRA_PACKAGE = "EXTRA_PACKAGE";

    public static void launchActivity(Context context, PackageBO packageBO) {
        Intent intent = new Intent(context, DealerAppointmentForfaitDetailsActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageBO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_appointment_forfait_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PackageBO packageBO = getIntent().getParcelableExtra(EXTRA_PACKAGE);
        TextView title = findViewById(R.id.title);
        TextView description = findViewById(R.id.txt_description);
        if (packageBO == null) {
            title.setText(R.string.Appointment_SubPackages_Title);
            description.setText(R.string.Appointment_SubPackages_Description);
        } else {
            title.setText(packageBO.getTitle());
            // Each description entry becomes its own line, so entries "A" and "B" show as A, a
            // line break, then B. A null list leaves the text empty.
            description.setText(packageBO.getDescriptions() == null ? "" : TextUtils.join("\n", packageBO.getDescriptions()));
        }
    }
}
