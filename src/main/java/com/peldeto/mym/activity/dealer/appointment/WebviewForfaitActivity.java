package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

import java.io.Serializable;

/**
 * The Class WebviewForfaitActivity.
 */
public class WebviewForfaitActivity extends AbstractWebViewActivity {

	/** The Constant EXTRA_PDV_ID. */
    private static final String EXTRA_PDV_ID = "id";

    /**
     * Launches the activity.
     *
     * @param context the context
     * @param id   pdv id
     */
    public static void launchActivity(final Context context, final String id) {
        final Intent intent = new Intent(context, WebviewForfaitActivity.class);
        intent.putExtra(EXTRA_PDV_ID, id);
        context.startActivity(intent);
    }

    /**
     * Launches the activity.
     *
     * @param context the context
     * @param PDV the pdv
     */
    public static void launchActivity(final Context context, final DealerBO PDV) {
        final Intent intent = new Intent(context, WebviewForfaitActivity.class);
        // A missing dealer is stored as the integer 0, and a present one as its id, both under the
        // key "id".
        intent.putExtra(EXTRA_PDV_ID, (PDV != null) ? (Serializable) PDV.getId() : (Serializable) Integer.valueOf(0));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.Maintenance_MyQuotation));
        
        // Tagging
        taggingRepository.pushOpenScreenEvent("QUOTATION_WEBVIEW","");
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    @Override
    protected String getUrl() {
        //Culture parameter
    	
    	final CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(this);
        final String lang = cultureConfigurationService.getSavedCulture();

        String url = Parameters.getInstance(this).getURLMiddleware() + Parameters.getInstance(this).getUrlForfait();

        // Servlet parameters
        if(!url.contains("?")){
            url += "?";
        }
        else {
        	url += "&";
        }

        // PDV parameter check
        if (getIntent().hasExtra(EXTRA_PDV_ID)) {
            // The id is read back and converted to a String. When the extra is absent, idpdv=0 is sent.
            url += "c=" + lang.replace("_", "-") + "&idpdv=" + String.valueOf(getIntent().getSerializableExtra(EXTRA_PDV_ID));

        } else {
        	url += "c=" + lang.replace("_", "-") + "&idpdv=" + 0;
        }

        // Only the "o" value varies by brand. No "&" is added before setParameters here, because
        // its result begins with one.
        if (isCitroen()) {
            //Client side parameters (from user BO)
        	
            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myc" + setParameters();

        } else if (isPeugeot()) {
        	

            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myp" + setParameters();
            
        } else {
            // DS/default
            //Client side parameters (from user BO)

            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myd" + setParameters();
        }

        return url;
    }

    /**
     * To set the additional parameters.
     *
     * @return String parameters
     */
    private String setParameters() {
        // When no car is selected, an empty string is returned and no user or car field is sent.
        String userParams = "";

        UserBO user = getMergedUser();
        UserCarBO selectedCar = getSelectedCar();

        if (selectedCar != null) {
        	final String vin = selectedCar.getVin();
        	
            // Phone number
            String phoneNum = "";
            // Mobile is preferred over the home phone. When both are null, client_phone is sent
            // empty.
            if (user.getMobile() != null && user.getMobile() != null) {
            	// Mobile phone
                phoneNum = user.getMobile();
            } else if (user.getPhone() != null && user.getPhone() != null) {
            	// Home phone
                phoneNum = user.getPhone();
            }

            String contractFlag = "no";
            // The contract is "yes" when a "services" contract exists for this email and VIN.
            if (UserProfileService.getInstance().getUserContract(getUserEmail(), vin, "services") != null) {
                contractFlag = "yes";
            }

            // Civility is always sent. A missing title is sent as UNKNOWN.
            EnumUserTitle userTitle = EnumUserTitle.UNKNOWN;
            if ( user.getTitle() != null) {
                userTitle = user.getTitle();
            }
            // The user values are encoded before concatenation, and each parameter carries its own
            // leading "&".
            userParams = "&vin=" + vin //
                    + "&km=" + selectedCar.getMileage() //
                    + "&contract=" + contractFlag //
                    + "&civility=" + userTitle //
                    + "&email=" + Uri.encode(user.getEmail()) //
                    + "&lastname=" + Uri.encode(user.getLastName()) //
                    + "&firstname=" + Uri.encode(user.getFirstName()) //
                    + "&client_phone=" + Uri.encode(phoneNum);
        }

        return userParams;
    }

}
