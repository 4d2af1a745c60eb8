/*
 * Web view screen for offers. It builds a request URL from the configured middleware base and
 * offers path, a brand code and, when a car is selected, the car and user details. The VIN and
 * LCDV parameters from the parent class are appended last. On Peugeot the toolbar and its title
 * text take the offer colours, and an open-screen event is pushed each time the screen starts.
 * Post data is null and external links are enabled through the parent's hooks.
 */
package com.peldeto.mym.activity.contact;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

public class WebviewOffersActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.UserMenu_Offers);

        if (isPeugeot()) {

            // The first TextView child of the toolbar is taken as the title and recoloured.
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.webViewOfferToolbarBackground));

            TextView titleTextView = null;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    titleTextView = (TextView) child;
                    break;
                }
            }
            titleTextView.setTextColor(ContextCompat.getColor(this, R.color.webViewOfferToolbarText));
        }
        if (isDS())
            toolbar.setBackgroundColor(Color.parseColor("#2f2726"));
    }

    @Override
    protected boolean hasExternalLinks() {
        return true;
    }

    @Override
    protected String getUrl() {
        String mUrl = Parameters.getInstance(this).getURLMiddleware() + Parameters.getInstance(this).getUrlOffres();

        // The brand picks the o= code: myc for Citroën, myp for Peugeot and myd for any other
        // brand. Each code follows the fixed idpdv and hf values.
        if (isCitroen())
            mUrl += "&idpdv=0&hf=0&o=myc&" + setParameters();
        else if (isPeugeot())
            mUrl += "&idpdv=0&hf=0&o=myp&" + setParameters();
        else
            mUrl += "&idpdv=0&hf=0&o=myd&" + setParameters();

        // With no selected car setParameters returns an empty string, so the URL ends "...o=myp&"
        // directly followed by the VIN and LCDV parameters.
        return mUrl += getVinsParam() + getLCDVsParam();

    }

    private String setParameters() {

        UserBO user = getMergedUser();
        UserCarBO vin = getSelectedCar();

        // Without a selected car this returns an empty string, so no car parameters are added
        // to the URL.
        if (vin != null) {
            // Mobile is preferred over the other phone; with neither, an empty string is encoded.
            String phone = "";
            if (user.getMobile() != null)
                phone = user.getMobile();
            else if (user.getPhone() != null)
                phone = user.getPhone();


            String contract = "no";

            // A non-null services contract for this email and VIN sets contract=yes. The VIN and
            // mileage go into the URL unencoded, unlike the user fields.
            if (UserProfileService.getInstance().getUserContract(getUserEmail(), vin.getVin(), "services") != null)
                contract = "yes";

            // The user values are URL encoded before being concatenated.
            String buffer = "vin=" + vin.getVin() +
                    "&km=" + vin.getMileage() +
                    "&contract=" + contract +
                    "&email=" + encode(user.getEmail()) +
                    "&lastname=" + encode(user.getLastName()) +
                    "&firstname=" + encode(user.getFirstName()) +
                    "&phone=" + encode(phone);

            // Civility is appended only when the user has a title, using its String form.
            if (user.getTitle() != null)
                buffer += "&civility=" + encode(String.valueOf(user.getTitle()));


            return buffer;
        }
        return "";

    }

    /**
     * String.valueOf turns null into "null", so a missing name is sent as the text null. The catch
     * returns the raw value, although Java always supports UTF-8.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected String getPostData() {
        // No post data is sent with the offers request.
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushed on every onStart, so returning to the screen from the background tags it again.
        taggingRepository.pushOpenScreenEvent("OFFERS", "");
    }
}
