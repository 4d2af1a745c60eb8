package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Debug screen of the CEA (SmartApps V2) cars, opened from the debug screen for an eligible car:
 * exports the selected car's trips and mails them. The drawer's debug entry calls exportLog
 * directly in builds whose DEBUG string names CEA.
 */
public class DebugCEAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_cea);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String vin = carRepository.getSelectedCarVin();
        ((TextView) findViewById(R.id.txtVIN)).setText(vin);
        findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLog(DebugCEAActivity.this, vin);
            }
        });
    }

    /**
     * Exports the trips of the car into a dated file, as the driving data settings do, and offers
     * to mail it; says so when there is nothing to export.
     */
    public static void exportLog(Context context, String vin) {
        String filename = "cea-" + vin + "-"
                + new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date())
                + "." + context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION);
        Uri uri = vin == null ? null : CarProtocolStrategyService.getInstance()
                .exportTripsToEmail(context, Collections.singletonList(vin), filename);
        if (uri != null) {
            PhoneUtils.sendEmail(context, context.getString(R.string.TripsExport_MailSubject),
                    context.getString(R.string.TripsExport_EmailText), uri, "application/x-stream");
        } else {
            Toast.makeText(context, R.string.Debug_CEA_Nothing_To_Export, Toast.LENGTH_LONG).show();
        }
    }
}
