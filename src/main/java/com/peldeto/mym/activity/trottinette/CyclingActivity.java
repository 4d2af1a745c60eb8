package com.peldeto.mym.activity.trottinette;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.Set;

/**
 * The cycling objects (bike, scooter) connected now through the cycling car protocol, by their
 * Bluetooth address.
 */
public class CyclingActivity extends BaseActivity {

    /** The request code the drawer starts this screen with. */
    public static final int REQUEST_CODE = 3001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycling);
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.main_tab_menu_cycling));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Set<String> addresses = CyclingManager.getInstance().getConnectedAddresses();
        ((TextView) findViewById(R.id.cycling_objects)).setText(addresses.isEmpty()
                ? getString(R.string.cycling_no_object_connected)
                : getString(R.string.cycling_connected_objects, TextUtils.join("\n", addresses)));
    }
}
