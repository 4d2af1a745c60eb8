package com.peldeto.mym.activity.dealer.appointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.event.BOChekPudServicesErrorEvent;
import com.peldeto.bouser.mym.event.BOChekPudServicesSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class WebviewAppointmentActivity.
 */
public class WebviewAppointmentActivity extends AbstractWebViewActivity {

    /**
     * The Constant EXTRA_IDRENDEZVOUS.
     */
    static final String EXTRA_IDRENDEZVOUS = "EXTRA_IDRENDEZVOUS";

    /**
     * The Constant EXTRA_PDV.
     */
    static final String EXTRA_PDV = "EXTRA_PDV";

    /**
     * The Constant EXTRA_OPERATIONS.
     */
    static final String EXTRA_OPERATIONS = "EXTRA_OPERATIONS";

    /**
     * Variable to pass on extra maintenance step to the dealer appointment activity
     */
    static final String EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP";

    /**
     * The key for the bundle when the skip step mode is requested
     */
    private static final String EXTRA_SKIP = "EXTRA_SKIP";

    /**
     * The key for the bundle telling whether the dealer locator step is skipped
     */
    static final String EXTRA_SKIP_STEP_DEALER_LOCATOR = "EXTRA_SKIP_STEP_DEALER_LOCATOR";

    /**
     * The Constant EXTRA_ALERT_CODES.
     */
    static final String EXTRA_ALERT_CODES = "EXTRA_ALERT_CODES";

    /**
     * The selected dealer.
     */
    private DealerBO dealerBO;

    private ProgressDialog progress;

    /**
     * activity loaded with field skip_step checked ?
     */
    private boolean skip = false;
    private String getExtraIdRendezVous = "";

    /**
     * Launches the activity (normal mode)
     *
     * @param context the context
     * @param pdv     the pdv
     */
    public static void launchActivity(final Context context, final DealerBO pdv) {
        final Intent intent = new Intent(context, WebviewAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, pdv);
        context.startActivity(intent);
    }


    /**
     * Launches the activity (normal mode)
     *
     * @param context the context
     * @param idRendezVous the id of the rendezvous to redirect to TMTS appointment
     */
    public static void launchActivity(Context context, String idRendezVous) {
        Intent intent = new Intent(context, WebviewAppointmentActivity.class);
        intent.putExtra(EXTRA_IDRENDEZVOUS, idRendezVous);
        context.startActivity(intent);
    }

    /**
     * Launches the activity (skip step mode)
     *
     * @param context                 the context
     * @param pdv                     the pdv
     * @param skip                    the skip flag
     * @param operations              the list of operation
     * @param maintenanceStep         the maintenance step
     * @param alertCodes              the alert codes
     * @param skipStepDealerLocator   whether the dealer locator step is skipped
     */
    public static void launchActivity(final Context context, final DealerBO pdv, final boolean skip, final ArrayList<OperationBO> operations, final MaintenanceStepBO maintenanceStep,
                                      final ArrayList<String> alertCodes,
                                      final boolean skipStepDealerLocator) {
        final Intent intent = new Intent(context, WebviewAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, pdv);
        intent.putExtra(EXTRA_SKIP, skip);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operations);
        intent.putStringArrayListExtra(EXTRA_ALERT_CODES, alertCodes);
        intent.putExtra(EXTRA_MAINTENANCE_STEP, maintenanceStep);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, skipStepDealerLocator);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.DealerCard_Appointment);
        // The user agent is read once here so the headers on intercepted requests match what the
        // WebView sends.
        final String userAgent = webView.getSettings().getUserAgentString();
        if (isDS()) {

            // The PUD check only runs for DS. Its result arrives later through one of the onEvent
            // methods, which then load the URL.
            checkPUDServices();

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                    // Only the pick-up/delivery index.html page is fetched here, with access-key
                    // headers and the WebView's own user agent. Other URLs go through the default
                    // loader, apart from the prdv branch below.
                    if (url.contains(Parameters.getInstance(
                            WebviewAppointmentActivity.this).getUrlPickUpDelivery()) && url.contains("index.html")) {
                        try {
                            // If this throws, the error is only logged and control falls through
                            // to the default response at the end of the method.
                            return getWebResourceResponseDefault(url, userAgent);
                        } catch (IOException e) {
                            Logger.get().e(getClass(), " ", "shouldInterceptRequest", "Error generating WebResourceResponse => " + e.getMessage());
                        }
                    } else if(url.contains("action=prdv")) {
                        if (SharedPreferencesHelper.getInstance(WebviewAppointmentActivity.this).isPrdvNative()) {
                            ArrayList<OperationBO> operations = null;
                            MaintenanceStepBO maintenanceStepBO = null;

                            if (getIntent().hasExtra(EXTRA_OPERATIONS)) {
                                operations = getIntent().getParcelableArrayListExtra(EXTRA_OPERATIONS);
                            }

                            if (getIntent().hasExtra(EXTRA_MAINTENANCE_STEP)) {
                                maintenanceStepBO = getIntent().getParcelableExtra(EXTRA_MAINTENANCE_STEP);
                            }

                            // Finish is called before the native screen is launched, so this web
                            // screen is not kept in the back stack behind it.
                            finish();

                            // Extras that are missing are passed on as null, apart from the
                            // dealer-locator flag, which defaults to false.
                            DealerAppointmentActivity.launchActivity(WebviewAppointmentActivity.this,
                                    dealerBO,
                                    operations,
                                    maintenanceStepBO,
                                    getIntent().getStringArrayListExtra(EXTRA_ALERT_CODES),
                                    getIntent().getBooleanExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, false),
                                    false);
                        }

                        // The default response is still returned in both branches, so the WebView
                        // itself keeps loading the request.
                        return super.shouldInterceptRequest(view, url);
                    }
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains(Parameters.getInstance(
                            WebviewAppointmentActivity.this).getUrlPickUpDelivery()) && url.contains("index.html")) {
                        // Moving the query behind "#" turns it into a fragment, so the page reads
                        // its parameters client side. For example "…/index.html?a=1" becomes
                        // "…/index.html#?a=1". Every "?" in the URL is replaced, not only the
                        // first. True tells the WebView not to load the original URL as well.
                        view.loadUrl(url.replace("?", "#?"));
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                }
            });

        }

        // Tagging Appointment
        taggingRepository.pushOpenScreenEvent("PRDV_WEBVIEW","");

    }

    /**
     * Perform the check pud service request.
     */
    private void checkPUDServices(){
        // dealerBO is only assigned inside getUrl, so it is still null here unless getUrl has
        // already run. A launch made with the skip extra never triggers the check.
        if(!getIntent().hasExtra(EXTRA_SKIP) && dealerBO != null){
            try {
                showLoader();
                BOUserService.getInstance(this).checkPudServices(dealerBO.getId());
            } catch (NoConnectivityException exception) {
                // Without connectivity the loader opened just above stays up, because only the two
                // events dismiss it.
                showNetworkError();
            }
        }

    }

    /**
     * Method called if the service check_pud_services has been executed with success
     * Dismiss the loader and loads the url as normal
     */
    public void onEvent(BOChekPudServicesSuccessEvent event){
        dismissLoader();
        // The flag is reset before getUrl runs. Even so, getUrl sets it back to true when the skip
        // extra is present.
        skip = false;
        webView.loadUrl(getUrl());
    }

    /**
     * Method called if the service check_pud_services gave an error
     * Dismiss the loader and loads the url with the parameter skip true
     */
    public void onEvent(BOChekPudServicesErrorEvent event){
        dismissLoader();
        // A failed check does not block the page. It is loaded with "&skip=1" instead.
        skip = true;
        webView.loadUrl(getUrl());
    }


    /**
     * Gets the url.
     *
     * @return the url
     */
    @Override
    protected String getUrl() {
        // Culture parameter

        final CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(this);
        // The saved culture is assumed to be non-null, because it is dereferenced below without a
        // check.
        final String lang = cultureConfigurationService.getSavedCulture();

        String url;
        Parameters parameters = Parameters.getInstance(this);
        String currentCountryPrdvUrl = SharedPreferencesHelper.getInstance(this).getPrdvUrl();
        if(!currentCountryPrdvUrl.contains("?")){
            url = currentCountryPrdvUrl + "?";
        }
        else {
            url = currentCountryPrdvUrl + "&";
        }

        // PDV parameter check
        dealerBO = getIntent().getParcelableExtra(EXTRA_PDV);

        if (dealerBO != null) {
            // The culture is sent with a dash. For example "fr_FR" becomes "c=fr-FR". When no
            // dealer was passed, idpdv=0 is sent instead.
            url += "c=" + lang.replace("_", "-") + "&idpdv=" + dealerBO.getId();
        } else {
            url += "c=" + lang.replace("_", "-") + "&idpdv=0";
        }

        // Only the "o" value differs by brand: myc for Citroën, myp for Peugeot, myd otherwise.
        // The "&" before setParameters is added here because its result has no leading separator.
        if (isCitroen()) {
            // Client side parameters (from user BO)

            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myc" + "&" + setParameters();

        } else if (isPeugeot()) {
            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myp" + "&" + setParameters();

        } else {

            //// Set group parameter (multi-brand)
            url += "&hf=0" + "&o=myd" + "&" + setParameters();
        }

        // If the skip extra is set or the PUD check failed, load the URL with the parameter skip
        if((getIntent().getBooleanExtra(EXTRA_SKIP, false)) || skip){
            // Skip is sticky: once the extra is set or a check has failed, every later URL keeps
            // "&skip=1".
            skip = true;
            url += "&skip=1";
        }

        return url;
    }

    /**
     * To set the additional parameters.
     *
     * @return String parameters
     */
    private String setParameters() {

        // When no car is selected, no user field is added and an empty string is returned.
        String userParams = "", vin = null;

        final UserBO user = getMergedUser();

        final UserCarBO selectedCar = getSelectedCar();

        if (selectedCar != null) {

            vin = selectedCar.getVin();

            // Phone number
            String phoneNum = "";
            // Mobile takes priority over the home phone. When both are null, client_phone is sent
            // empty.
            if (user.getMobile() != null && user.getMobile() != null) {
                // Mobile phone
                phoneNum = user.getMobile();
            } else if (user.getPhone() != null && user.getPhone() != null) {
                // Home phone
                phoneNum = user.getPhone();
            }

            String contractFlag = "no";
            // The contract flag is "yes" whenever a "services" contract exists for this email and
            // VIN.
            if (UserProfileService.getInstance().getUserContract(getUserEmail(), vin, "services") != null) {
                contractFlag = "yes";
            }

            // Client side parameters (from user BO)
            userParams = "vin=" + vin //
                    + "&km=" + selectedCar.getMileage() //
                    + "&contract=" + contractFlag //
                    + "&email=" + encodeParam(user.getEmail()) //
                    + "&lastname=" + encodeParam(user.getLastName()) //
                    + "&firstname=" + encodeParam(user.getFirstName()) //
                    + "&client_phone=" + encodeParam(phoneNum);

            // Civility is added only when a title exists, unlike the quotation screen, which sends
            // UNKNOWN.
            if (user.getTitle() != null) {
                userParams += "&civility=" + user.getTitle();
            }
            String model;
            String address;
            String mobile;

            if (isDS()) {
                //// Model parameter
                model = "&model=" + encodeParam(selectedCar.getShortModel());
                String countryCode = null;

                //// Address parameter
                if (user.getCountry() != null && user.getCountry().length() == 2) {
                    countryCode = user.getCountry();
                }

                address = UnitService.getInstance(this).getLocalizedAddress(countryCode,
                        user.getAddress1(),
                        user.getZipCode(),
                        user.getCity(),
                        null);

                // An empty formatted address adds no address parameter at all.
                if (!TextUtils.isEmpty(address)) {
                    address = "&address=" + encodeParam(address);
                } else {
                    address = "";
                }

                //// Mobile phone number parameter
                if (!TextUtils.isEmpty(user.getMobile())) {
                    mobile = "&mobile=" + encodeParam(user.getMobile());
                } else {
                    mobile = "";
                }

                //// Final client side parameters string for DS
                userParams += model + address + mobile;
            }

            // TMTS Alert
            if (SharedPreferencesHelper.getInstance(this).isTMTSAlertEnabled() && getIntent().getStringExtra(EXTRA_IDRENDEZVOUS) != null && !getIntent().getStringExtra(EXTRA_IDRENDEZVOUS).isEmpty()) {
                userParams += "&idRendezVous=" + getIntent().getStringExtra(EXTRA_IDRENDEZVOUS);
            }

        }

        return userParams;
    }

    private WebResourceResponse getWebResourceResponseOkHttp(String url, String userAgent) throws IOException {
        Response response = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(url);
        builder.addHeader("X-Access-Key-ID", "YOUR_ACCESS_KEY_ID");
        builder.addHeader("X-Secret-Access-Key", "YOUR_SECRET_ACCESS_KEY");
        builder.addHeader("User-Agent", userAgent);
        Request request = builder.build();

        response = okHttpClient.newCall(request).execute();

        return new WebResourceResponse("text/html", "UTF-8", response.body().byteStream());
    }

    /**
     * The stream is handed to the WebView unread, with the type fixed to text/html in UTF-8
     * whatever the server returns.
     */
    private WebResourceResponse getWebResourceResponseDefault(String url, String userAgent) throws IOException {
        InputStream responseInputStream = null;
        WebResourceResponse webResourceResponse = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        // User-Agent the same as the webview's
        String accessKeyID = Parameters.getInstance(this).getAccessKeyIDPickUpDelivery();
        String secretAccessKey = Parameters.getInstance(this).getSecretAccessKeyPickUpDelivery();

        httpGet.setHeader("X-Access-Key-ID", accessKeyID);
        httpGet.setHeader("X-Secret-Access-Key", secretAccessKey);
        httpGet.setHeader("User-Agent", userAgent);

        HttpResponse response = httpClient.execute(httpGet);
        responseInputStream = response.getEntity().getContent();

        webResourceResponse = new WebResourceResponse("text/html", "UTF-8", responseInputStream);
        return webResourceResponse;
    }

    @Override
    protected void showLoader() {
        // The dialog can be cancelled by the user. Its default frame is made transparent and
        // replaced by the loader layout.
        progress = ProgressDialog.show(this, null, null, false,
                true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    @Override
    protected void dismissLoader() {
        // The null check covers a dismiss that arrives before any loader was shown.
        if(progress != null) {
            progress.cancel();
        }
    }

    /**
     * A value as a URL query parameter (UTF-8); a null value gives an empty parameter.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
