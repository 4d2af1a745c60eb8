/*
 * Web view screen for the dashboard indicator lights: it sets its title, builds its URL from the
 * middleware base and the dashboard-LED path in Parameters, and logs an open-screen event on every
 * start.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

public class WebviewDashboardLEDsActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Vehicle_TechnicalDoc_LightsDashboard);
    }

    @Override
    protected String getUrl() {
        // The base and the path are joined as they are, with no separator added.
        return Parameters.getInstance(WebviewDashboardLEDsActivity.this).getURLMiddleware() + Parameters.getInstance(this).getUrlDashboardLed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("VEHICLEPAGE_DOCUMENTATION_INDICATORS", "");
    }
}
