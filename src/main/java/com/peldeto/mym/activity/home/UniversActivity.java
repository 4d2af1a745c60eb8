/*
 * Web view screen for the brand universe page. onCreate styles the toolbar title so the brand word
 * stands out in a brand-specific way, and getUrl assembles the page address from Parameters plus
 * VIN, LCDV and first-connection query fragments.
 */
package com.peldeto.mym.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.util.Connectivity;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

public class UniversActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView txtBrand = toolbar.findViewById(R.id.txtBrandUnivers);

        String brand = getString(R.string.brand_name).toUpperCase();
        String title = UIUtils.toUppercase(this, getString(R.string.Navigation_Univers, brand));
        String target = UIUtils.getBrandWord(brand, title);

        SpannableString ss = new SpannableString(title);


        // Default colour, overridden below only in the Citroen branch.
        txtBrand.setTextColor(ContextCompat.getColor(this, R.color.my_marque_webview_title));

        // For Peugeot, target is bolded within title; for Citroen it gets the MyUnivers_TextBrand
        // appearance and a different colour; any other brand shows the uppercase title unstyled.
        if (isPeugeot())
            UIUtils.spanStyleTextView(txtBrand, title, target, Typeface.BOLD);
        else if (isCitroen()) {
            txtBrand.setTextColor(ContextCompat.getColor(this, R.color.currentCar));
            UIUtils.spanTextApperanceTextView(txtBrand, title, target, R.style.MyUnivers_TextBrand);
        } else
            txtBrand.setText(ss);


    }

    @Override
    protected boolean hasExternalLinks() {
        return true;
    }

    @Override
    protected String getUrl() {

        String lstVinsToCarousels = getVinsParam();
        String lcdVS = getLCDVsParam();
        String cookieSettings = getCookieBannerParameter();

        // The pieces are joined without separators, so each parameter helper must supply its own
        // delimiter; the cookie part starts with '&' and is empty after the first online visit.
        return Parameters.getInstance(this).getURLMiddleware() +
                Parameters.getInstance(this).getUrlUnivers() +
                lstVinsToCarousels +
                lcdVS +
                cookieSettings;
    }

    @Override
    protected String getPostData() {

        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none; the closing screen slides out upward.
        overridePendingTransition(0, R.anim.slide_out_top);
    }

    /**
     * Returns the first-connection fragment at most once. The stored flag is cleared only when the
     * device is online, so an offline first visit keeps it for the next call. Because getUrl calls
     * this, building the URL itself consumes the flag.
     */
    private String getCookieBannerParameter() {
        if (SharedPreferencesHelper.getInstance(this).isBrandUniverseFirstConnection()) {
            if (Connectivity.isOnline(getApplicationContext())) {
                SharedPreferencesHelper.getInstance(this).setBrandUniverseFirstConnection(false);
                return "&firstConnection=true";
            }
        }
        return "";
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_webview_univers;
    }
}
