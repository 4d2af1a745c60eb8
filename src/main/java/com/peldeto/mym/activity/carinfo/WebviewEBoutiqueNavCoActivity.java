/*
 * Web view screen for the navigation e-shop, marked deprecated. It sets its title from the
 * TITLE_KEY extra when present, logs a NAVIGATION_ESHOP open-screen event on each start, and
 * returns an empty URL from getUrl. setParameters builds a VIN path with a query of culture, token
 * and site code.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.activity.AbstractWebViewActivity;

@Deprecated
public class WebviewEBoutiqueNavCoActivity extends AbstractWebViewActivity {

    /**
     * Extra key whose string value becomes the screen title.
     */
    public static String TITLE_KEY = "TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() has to be non-null, so an intent with no extras at all throws here.
        if (getIntent().getExtras().containsKey(TITLE_KEY)) {
            this.setTitle(getIntent().getExtras().getString(TITLE_KEY));
        }
    }

    @Override
    protected String getUrl() {
        // The URL is always the empty string.
        return "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("NAVIGATION_ESHOP", "");
    }

    /**
     * Returns null with no selected car; otherwise the VIN followed by "?culture=", "&ticket=" and
     * "&siteCode=" parameters.
     */
    private String setParameters() {
        UserCarBO carBO = getSelectedCar();
        if (carBO != null) {
            return carBO.getVin() +
                    "?culture=" + new CultureConfigurationService(this).getSavedCulture() +
                    "&ticket=" + UserProfileService.getInstance().getToken() +
                    "&siteCode=" + new CultureConfigurationService(this).getSiteCode();
        }
        return null;
    }

}
