/*
 * Introduces the charge locator app named in shared preferences and links to its store page.
 * onCreate sets up the toolbar and title, then fills the screen only when the stored settings
 * exist and have a non-empty package name. In that case the app name is put into the title and
 * description strings, the icon is found by drawable name, and the install button is wired up.
 * Otherwise the views keep their layout defaults and the button does nothing.
 */
package com.peldeto.mym.lev.charging;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.ChargeLocatorServiceParam;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class IntroduceChargeLocatorServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.introduce_charge_locator_service_activity);

        // Setup action bar
        Toolbar myToolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set the action bar title
        getSupportActionBar().setTitle(R.string.Lev_Free2move_bouton_find_charge_station);

        ChargeLocatorServiceParam chargeLocatorSettings = SharedPreferencesHelper.getInstance(this).getChargeLocatorService();

        // Without a package name there is no store page to open, so the whole block is skipped.
        if (chargeLocatorSettings != null && chargeLocatorSettings.getPackageName() != null && !chargeLocatorSettings.getPackageName().isEmpty()) {
            Button btn = findViewById(R.id.install_fin_stations_btn);
            ImageView iconView = findViewById(R.id.icon_free_to_move);
            TextView name = findViewById(R.id.locator_service_name_txt);
            TextView desc = findViewById(R.id.locator_service_desc_txt);


            String appName = chargeLocatorSettings.getAppName();
            name.setText(getString(R.string.Lev_Free2move_Title, appName));
            desc.setText(getString(R.string.Lev_Free2move_Description, appName));


            // Stays 0 when getIdentifier finds no drawable with that name, or when a null icon
            // name throws and is caught.
            int iconResourceId = 0;
            try {
                // The stored icon name is lowercased to match the drawable resource name.
                iconResourceId = getResources().getIdentifier(chargeLocatorSettings.getIcon().toLowerCase(), "drawable", getPackageName());
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
            if (iconResourceId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconResourceId);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                iconView.setVisibility(View.INVISIBLE);
            }

            // Opens the store listing for the stored package through an ACTION_VIEW intent on the
            // package's URL.
            btn.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + chargeLocatorSettings.getPackageName()))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
