/*
 * Web view screen for the FAQ: it titles the page, recolours the web view toolbar for the brand in
 * use, and loads the help URL kept in shared preferences.
 */
package com.peldeto.mym.activity.contact;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class WebviewFAQActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.UserMenu_FAQ);

        // The toolbar field is taken from the web view layout here, before it is recoloured.
        toolbar = (Toolbar) findViewById(R.id.toolbarWebview);

        if (isPeugeot()) {
            toolbar.setBackgroundColor(Color.WHITE);
        }
        // Checked after Peugeot, so if both brand checks were true the dark colour would win.
        if (isDS())
            toolbar.setBackgroundColor(Color.parseColor("#2f2726"));
    }

    @Override
    protected String getUrl() {
        // Returns whatever URL is stored in preferences, read afresh on each call.
        return SharedPreferencesHelper.getInstance(this).getCustomerHelpFaq();
    }

}
