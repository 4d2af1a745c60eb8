/*
 * Loads a JSON configuration from the raw resource named parameters, once per process, and exposes
 * its values through getters. getInstance builds the single instance and calls load, which reads
 * the resource through the culture-wrapped context and turns it into a string in readFile. load
 * then hands the parsed object to parse, which fills the fields and passes the nested dcp block to
 * extractDCP and extractDCPItem. Most getters return those fields; a few turn stored numbers into
 * booleans or dates, and others read string resources, shared preferences or the application
 * object on each call instead of the parsed data. Any failure while loading is logged and leaves
 * fields at what they held before, which for a fresh instance means Java defaults.
 */
package com.peldeto.mym;

import android.content.Context;
import android.content.res.Resources;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field keeps its initial value until parse assigns it, so for a fresh instance with no
 * readable file, strings stay null, booleans false and numbers zero, except where an initializer
 * is given.
 */
public final class Parameters {
    /**
     * Each KEY_ constant is the exact JSON key looked up in parse, so renaming one changes which
     * entry of the parameters file is read.
     */
    private static final String KEY_URL_FORFAIT = "urlForfait";
    private static final String KEY_URL_UNIVERS = "urlUniversMarque";
    private static final String KEY_URL_INFO_FUEL = "urlInfoFuel";
    private static final String KEY_URL_DASHBOARD_LED = "urlVoyants";
    private static final String KEY_URL_HELP_VIN = "urlVisuelAideVIN";
    private static final String KEY_URL_OFFRES = "urlOffres";
    private static final String KEY_URL_CGU = "urlCGU";
    private static final String KEY_URL_CGU_ADSD = "urlCguADSD";
    private static final String KEY_URL_CGU_REMOTELEV = "urlRemotelev";
    private static final String KEY_CONSENT_DECLARATION_URL = "DcpConsentDeclarationUrl";
    private static final String KEY_CONSENT_WITH_DRAW_URL = "DcpConsentWithdrawalUrl";
    private static final String KEY_TYPE_PRDV = "typePRDV";
    private static final String KEY_TYPE_FORFAIT = "typeForfait";
    private static final String KEY_URLCGU_APPOINTMENT = "urlCguPRDV";
    private static final String KEY_URL_URL_GET_CODE_SECURE = "urlSecureCode";
    private static final String KEY_URLCGUCONTROL = "urlCguControl";
    private static final String KEY_ACCESSKEYID = "accessKeyID";
    private static final String KEY_SECRETACCESSKEY = "secretAccessKey";
    private static final String KEY_URL = "url";
    private static final String KEY_UNSUBSCRIBE_LEGAL = "unsubscribeText";

    /**
     * Key of a nested object rather than a string value; parse passes that object to extractDCP.
     */
    private static final String KEY_URL_DCP = "dcp";

    private static final String KEY_PREFERE_TOTAL_ENABLED = "prefereTotal";
    private static final String KEY_PREFERE_TOTAL_WEBVIEW = "urlPrefereTotal";
    private static final String KEY_PREFERE_TOTAL_LOGO = "urlLogoPrefereTotal";
    private static final String KEY_ONLY_YOU_WEBVIEW = "urlOnlyYou";
    private static final String KEY_ONLY_YOU_VALET_WEBVIEW = "urlOnlyYouValet";
    private static final String KEY_FORM_CARE_IN_APP = "formCareInApp";
    /**
     * Looked up as one top-level key that contains dots, since optString does not follow dotted
     * paths into nested objects.
     */
    private static final String KEY_FORM_ASSISTANCE_BRAND_PHONE = "assistance.brand.phone";
    private static final String KEY_REMOTELEV_ENABLED="remoteLevEnable";
    private static final String KEY_REMOTELEV_SET_CHARGING_TIME_ENABLED="remoteLevSetChargingTimeEnable";

    /**
     * Names a nested object from which parse reads availabilityStart, availabilityEnd, accessKeyID
     * and secretAccessKey.
     */
    private static final String KEY_PARKINGVALET = "parkingValet";
    private static final String KEY_PICKUPANDDELIVERY = "pickupAndDelivery";
    /**
     * Key of an array of objects; each element is read with the code, type and label keys below
     * into one DealerFilterParam.
     */
    private static final String KEY_FILTER_DEALERFILTERS = "dealerFilters";
    private static final String KEY_FILTER_CODE = "code";
    private static final String KEY_FILTER_TYPE = "type";
    private static final String KEY_FILTER_LABEL = "label";

    private static final String KEY_PRE_TECHNICAL_CHECK = "preControl";
    private static final String KEY_IMMAT_ENABLED = "registrationPlates";
    private static final String KEY_PUSH_NOTIFICATION_ENABLED = "pushNotifications";
    private static final String KEY_AVAILABILITYSTART = "availabilityStart";
    private static final String KEY_AVAILABILITYEND = "availabilityEnd";
    private static final String KEY_CONNECTEDOBJECTS_EKICK = "connectedObjectsEkick";
    private static final String KEY_CONNECTEDOBJECTS_EBIKE = "connectedObjectsEbike";
    private static final String KEY_FORFAIT_CENTRAL = "centralForfait";
    private static final String KEY_URL_KUANTIC = "urlKuantic";
    private static final String KEY_MMX_URL = "urlMmxAdsd";
    private static final String KEY_MMX_CLIENT_ID = "clientIdMmxAdsd";
    private static final String KEY_MMX_CLIENT_SECRET = "secretMmxAdsd";
    private static final String KEY_MMX_SDK_CEA_ENV = "environmentMmxAdsd";
    private static final String KEY_GDPR_ACCENGAGE_ENABLED = "accengage";
    private static final String KEY_GDPR_GTM_ENABLED = "googleanalytics";
    private static final String KEY_GDPR_UPDATE_CGU = "updateCGU";
    private static final String KEY_GDPR_COOKIE_URL="gdprCookieUrl";
    private static final String KEY_CHANGE_EMAIL = "changementEmail";
    private static final String KEY_APPSMILE_URL = "appSmileUrl";
    private static final String KEY_APPSMILE_APP_ID = "appSmileAppId";
    private static final String KEY_APPSMILE_PARTENER_ID = "appSmilePartnerId";
    private static final String KEY_APPSMILE_PARTNER_SECRET = "appSmilePartnerSecret";
    private static final String KEY_RENVOZO_URL = "renvozoUrl";
    private static final String KEY_RENVOZO_ACCESS_ID = "renvozoAccessId";
    private static final String KEY_NAME_SURNAME = "fullname_reversed";
    /**
     * Resource name without extension; loadJSONfromRawResources resolves it with getIdentifier as
     * a raw resource in the app package.
     */
    private static final String FILENAME = "parameters";

    /**
     * Created by the first getInstance call and never replaced, so later calls reuse the result of
     * that first load.
     */
    private static Parameters sInstance;

    /**
     * Holds the application context, so the singleton keeps no Activity even when getInstance is
     * given one.
     */
    private final Context context;
    private String renvozoUrl = null;
    private String renvozoAccessId = null;
    private String urlFaq;
    private String urlUnivers;
    private String urlDashboardLed;
    private String urlAddVINHelp;
    private String urlOffres;
    private String urlCGU;
    private String urlForfait;
    private String typePRDV;
    private String typeDevis;
    private String urlCodeSecure;
    private String accessKeyIDParkingValet;
    private String secretAccessParkingValet;
    private String accessKeyIDPickUpDelivery;
    private String secretAccessKeyPickUpDelivery;
    private String urlPickUpDelivery;

    private String urlCGUDealerAppointment;
    private String urlCguControl;
    private String urlKuantic;
    private String textUnsubscribeLegal;
    private String urlOnlyYouWebview;
    private String urlOnlyYouValetWebview;
    private String urlPrefereTotal;
    private String urlPreferTotalLogo;
    private String gdprAccengageWebview;
    private String gdprGTMWebview;
    private String gdprCookieUrl;
    private String consentDeclarationUrl;
    private String consentWithDrawUrl;
    /**
     * Seconds since the epoch as read from the parkingValet block; the date getters multiply by
     * 1000 before building a Date.
     */
    private long availabilityStart;
    private long availabilityEnd;
    private boolean isImmatEnabled;
    private boolean isPushNotifEnabled;
    private boolean changeEmailEnabled;
    /**
     * Kept as the raw integer; only the value 1 makes the matching getter return true, so 2 or any
     * other number counts as off.
     */
    private int objectConnectedEkick;
    private int objectConnectedEbike;
    /**
     * parse sets this to 1 when the key is missing, but it stays 0 if parse never runs, so
     * isCentralForfait gives true in the first case and false in the second.
     */
    private int centralForfait;
    private boolean preTechnicalCheckEnabled;
    private List<DealerFilterParam> filtersList;
    private DCPParam dcpParam;
    private boolean isGamificationEnabled;
    private boolean isPrefereTotal=false;
    private long updateCGU = 0;
    private String mmxUrl;
    private String mmxClientId;
    private String mmxClientSecret;
    private boolean mmxCeaSDKPreprod;
    private String appSmileUrl;
    private String appSmileAppId;
    private String appSmilePartnerId;
    private String appSmilePartnerSecret;
    private String urlInfoFuel;

    private String assistanceBrandPhone;
    private boolean isRemoteLevEnabled;
    private String urlCguADSD = null;
    private String urlCguREMOTELEV = null;

    private boolean isNameSurname;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private Parameters(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param context
     * @return Parameter instance
     */
    public static Parameters getInstance(Context context) {
        // The context argument matters only on the first call; later calls return the existing
        // instance whatever context they pass.
        if (sInstance == null) {
            sInstance = new Parameters(context);

            // load runs right after construction, so the first caller already gets parsed values
            // when the file is readable.
            sInstance.load();
        }

        return sInstance;
    }

    /**
     * method to load JSON from file and parse them
     */
    public void load() {
        // The raw file is resolved through the context returned by CultureConfigurationContext, so
        // which variant of the resource is read follows that context's configuration rather than
        // the plain application one.
        String json = loadJSONfromRawResources(CultureConfigurationContext.getInstance().getWrappedContext(context.getApplicationContext()), FILENAME);

        // A null string means the resource was missing or unreadable, which was already logged;
        // the fields are then left as they were.
        if (json != null) {
            try {
                // Invalid JSON or an exception thrown inside parse lands in the catch below;
                // fields assigned before the failing step keep their new values and later ones
                // keep their old ones, so a partial parse is possible.
                parse(new JSONObject(json));
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "load", "An error occured =>", e);
            }

        }
    }

    public List<DealerFilterParam> getDealerFiltersList() {
        // Returns an empty list before any successful parse, so callers need not check for null.
        return filtersList == null ? Collections.<DealerFilterParam>emptyList() : filtersList;
    }

    /**
     * Genric Method to parse various json key value and initilize our variables.
     * @param json
     * @throws JSONException
     */
    private void parse(JSONObject json) throws JSONException {
        // Missing type keys fall back to WEBVIEW, which makes isPrdvOnlyYou and isForfaitNative
        // both return false.
        typePRDV = json.optString(KEY_TYPE_PRDV, "WEBVIEW");
        typeDevis = json.optString(KEY_TYPE_FORFAIT, "WEBVIEW");
        urlForfait = json.optString(KEY_URL_FORFAIT);
        urlCguControl = json.optString(KEY_URLCGUCONTROL,"");
        urlCGUDealerAppointment = json.optString(KEY_URLCGU_APPOINTMENT,"");
        urlUnivers = json.optString(KEY_URL_UNIVERS);
        urlAddVINHelp = json.optString(KEY_URL_HELP_VIN);
        urlCodeSecure = json.optString(KEY_URL_URL_GET_CODE_SECURE);
        urlOffres = json.optString(KEY_URL_OFFRES);
        urlCGU = json.optString(KEY_URL_CGU);
        //unsubscribeText is not mandatory
        textUnsubscribeLegal= json.optString(KEY_UNSUBSCRIBE_LEGAL);
        urlDashboardLed = json.optString(KEY_URL_DASHBOARD_LED);
        // Boolean flags default to false when their key is missing.
        isImmatEnabled = json.optBoolean(KEY_IMMAT_ENABLED, false);
        isPushNotifEnabled = json.optBoolean(KEY_PUSH_NOTIFICATION_ENABLED, false);
        centralForfait = json.optInt(KEY_FORFAIT_CENTRAL, 1);
        // OnlyYou url
        urlOnlyYouWebview = json.optString(KEY_ONLY_YOU_WEBVIEW);
        String onlyYouValet = json.optString(KEY_ONLY_YOU_VALET_WEBVIEW);
        urlOnlyYouValetWebview = onlyYouValet ;
        //If client does not have valet property defined in json, use same webview.
        if(onlyYouValet==null || "".equals(onlyYouValet)) {
            urlOnlyYouValetWebview = urlOnlyYouWebview;
        }
        isPrefereTotal = json.optBoolean(KEY_PREFERE_TOTAL_ENABLED, false);
        // When prefereTotal is false or missing, the two urls are not read and keep their previous
        // values, null on a fresh instance.
        if(isPrefereTotal) {
            urlPrefereTotal=json.optString(KEY_PREFERE_TOTAL_WEBVIEW);
            urlPreferTotalLogo = json.optString(KEY_PREFERE_TOTAL_LOGO);
        }
        objectConnectedEkick = json.optInt(KEY_CONNECTEDOBJECTS_EKICK, 0);
        objectConnectedEbike = json.optInt(KEY_CONNECTEDOBJECTS_EBIKE, 0);
        // Only the integer 1 enables the check; 0, a missing key or any other number disables it.
        preTechnicalCheckEnabled = (json.optInt(KEY_PRE_TECHNICAL_CHECK,0) == 1);

        // optJSONObject gives null both for a missing key and for a value that is not an object;
        // either case clears dcpParam.
        JSONObject dcpJson = json.optJSONObject(KEY_URL_DCP);
        if (dcpJson != null) {
            try {
                // extractDCP replaces dcpParam before reading its items, so when an item fails the
                // exception is logged here and dcpParam keeps its labels plus the items added
                // before the failing one.
                extractDCP(dcpJson);
            } catch (JSONException exception) {
                Logger.get().e(getClass(), " ", "parse", "Could not parse DCPParam info =>", exception);
            }
        } else {
            dcpParam = null;
        }


        // When the parkingValet object is absent, its four fields are not reset and keep earlier
        // values.
        JSONObject parkingValetObject = json.optJSONObject(KEY_PARKINGVALET);
        if(parkingValetObject!=null){
            availabilityStart = parkingValetObject.optLong(KEY_AVAILABILITYSTART, 0);
            availabilityEnd = parkingValetObject.optLong(KEY_AVAILABILITYEND, 0);
            accessKeyIDParkingValet=parkingValetObject.optString(KEY_ACCESSKEYID, "");
            secretAccessParkingValet=parkingValetObject.optString(KEY_SECRETACCESSKEY, "");
        }

        JSONObject pickUPObject = json.optJSONObject(KEY_PICKUPANDDELIVERY);
        if(pickUPObject!=null){
            accessKeyIDPickUpDelivery=pickUPObject.optString(KEY_ACCESSKEYID, "");
            secretAccessKeyPickUpDelivery=pickUPObject.optString(KEY_SECRETACCESSKEY, "");
            urlPickUpDelivery=pickUPObject.optString(KEY_URL, "");
        }

        // A new list is built on every parse, so a reload drops filters from an earlier load even
        // when the array is now missing.
        filtersList = new ArrayList<DealerFilterParam>();
        JSONArray filtersArray = json.optJSONArray(KEY_FILTER_DEALERFILTERS);
        if(filtersArray!=null){

            for(int i=0;i<filtersArray.length();i++) {
                // getJSONObject throws if an element is not an object; the exception leaves parse
                // for load, keeping the filters built so far and skipping every field read after
                // this loop.
                JSONObject eachFilter = filtersArray.getJSONObject(i);
                String code=eachFilter.optString(KEY_FILTER_CODE,"");
                String type=eachFilter.optString(KEY_FILTER_TYPE,"");
                String label=eachFilter.optString(KEY_FILTER_LABEL,"");
                DealerFilterParam oneFilter=new DealerFilterParam(code,type,label);
                filtersList.add(oneFilter);
            }

        }
        urlKuantic = json.optString(KEY_URL_KUANTIC);
        mmxUrl = json.optString(KEY_MMX_URL);
        mmxClientId = json.optString(KEY_MMX_CLIENT_ID);
        mmxClientSecret = json.optString(KEY_MMX_CLIENT_SECRET);
        // True only when the environment value equals preprod ignoring case, so PREPROD also
        // matches; any other or missing value gives false.
        mmxCeaSDKPreprod = "preprod".equalsIgnoreCase(json.optString(KEY_MMX_SDK_CEA_ENV));
        // Retrieve GDPR configuration
        JSONObject gdprJson = json.optJSONObject("gdpr");
        if(gdprJson!=null){
            gdprAccengageWebview=gdprJson.optString(KEY_GDPR_ACCENGAGE_ENABLED);
            gdprGTMWebview = gdprJson.optString(KEY_GDPR_GTM_ENABLED);
        }
        // Read as an int with fallback 0 and widened into the long field.
        updateCGU=json.optInt(KEY_GDPR_UPDATE_CGU,0);

        changeEmailEnabled = json.optBoolean(KEY_CHANGE_EMAIL, false);
        // Set to false on every parse, whatever the JSON holds.
        isGamificationEnabled = false;
        parseAppSmile(json);
        // Unlike most strings here the fallback is null, so a missing urlInfoFuel yields null
        // rather than an empty string.
        urlInfoFuel = json.optString(KEY_URL_INFO_FUEL, null);
        assistanceBrandPhone =json.optString(KEY_FORM_ASSISTANCE_BRAND_PHONE);
        isRemoteLevEnabled = json.optBoolean(KEY_REMOTELEV_ENABLED, false);
        // These urls and ids use optString with no fallback, giving an empty string when the key
        // is missing.
        renvozoUrl = json.optString(KEY_RENVOZO_URL);
        renvozoAccessId = json.optString(KEY_RENVOZO_ACCESS_ID);
        urlCguADSD = json.optString(KEY_URL_CGU_ADSD);
        urlCguREMOTELEV = json.optString(KEY_URL_CGU_REMOTELEV);
        gdprCookieUrl = json.optString(KEY_GDPR_COOKIE_URL);
        consentDeclarationUrl = json.optString(KEY_CONSENT_DECLARATION_URL);
        consentWithDrawUrl = json.optString(KEY_CONSENT_WITH_DRAW_URL);
        isNameSurname=json.optBoolean(KEY_NAME_SURNAME,false);
    }

    /**
     * Initialize AppSmile.
     * @param json
     */
    private void parseAppSmile(JSONObject json) {
        // All four values are top-level keys of the same object parse received; each missing one
        // gives an empty string.
        appSmileUrl = json.optString(KEY_APPSMILE_URL);
        appSmileAppId = json.optString(KEY_APPSMILE_APP_ID);
        appSmilePartnerId = json.optString(KEY_APPSMILE_PARTENER_ID);
        appSmilePartnerSecret = json.optString(KEY_APPSMILE_PARTNER_SECRET);
    }

    /**
     * Builds the DCP parameters from their JSON object.
     * @param json
     * @throws JSONException
     */
    private void extractDCP(JSONObject json) throws JSONException {
        // A fresh DCPParam replaces any earlier one before its fields are read.
        dcpParam = new DCPParam();

        dcpParam.setLabelLegal(json.optString("labelLegal"));
        dcpParam.setLabelLegalLink(json.optString("labelLegalLink"));
        dcpParam.setLabelIntro(json.optString("labelIntro"));
        dcpParam.setLabelTitle(json.optString("labelTitle"));
        dcpParam.setLabelLegalDetail1(json.optString("labelLegalDetail1"));
        dcpParam.setLabelLegalDetail2(json.optString("labelLegalDetail2"));
        dcpParam.setLabelOutro(json.optString("labelOutro"));
        // When data is missing or not an array, no list is set here.
        JSONArray dcpArrayJson = json.optJSONArray("data");
        if (dcpArrayJson != null) {
            dcpParam.setDcpList(new ArrayList<DCPParam.Item>());
            for (int i = 0; i < dcpArrayJson.length(); i++) {
                JSONObject jsonItem = dcpArrayJson.getJSONObject(i);
                // Items are added in array order; a failure in one item stops the loop and
                // propagates to parse.
                dcpParam.getDcpList().add(extractDCPItem(jsonItem));
            }
        }
    }

    private DCPParam.Item extractDCPItem(JSONObject jsonItem) throws JSONException {
        DCPParam.Item dcpItem = new DCPParam.Item();

        dcpItem.setId(jsonItem.optString("id"));
        dcpItem.setLabel(jsonItem.optString("label"));
        dcpItem.setLabelLink(jsonItem.optString("labelLink"));
        dcpItem.setLabelTitle(jsonItem.optString("labelTitle"));
        dcpItem.setLabelIntro(jsonItem.optString("labelIntro"));
        dcpItem.setLabelDetails(jsonItem.optString("labelDetail"));
        // type and values are required: getString and getJSONArray throw JSONException when their
        // key is missing, failing this item, while the other labels default to an empty string and
        // mandatory to false.
        dcpItem.setType(jsonItem.getString("type"));
        dcpItem.setMandatory(jsonItem.optBoolean("mandatory"));
        dcpItem.setDisplayCondition(jsonItem.optString("displayCondition"));

        JSONArray jsonArray = jsonItem.getJSONArray("values");
        // Capacity matches the array length, since every element becomes exactly one value.
        dcpItem.setValues(new ArrayList<DCPParam.ItemValue>(jsonArray.length()));

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject innerItem = jsonArray.getJSONObject(i);
            DCPParam.ItemValue itemValue = new DCPParam.ItemValue();
            itemValue.setLabel(innerItem.optString("label"));
            // defaultValue is also required; only the text checked, in any letter case, sets the
            // default state, so unchecked or any other text gives false.
            itemValue.setDefaultState("checked".equalsIgnoreCase(innerItem.getString("defaultValue")));
            itemValue.setCheckedValue(innerItem.optBoolean("checkedValue"));
            itemValue.setCheckedID(innerItem.optString("checkedId"));
            dcpItem.getValues().add(itemValue);
        }
        return dcpItem;
    }

    /**
     * Method receives context and raw resource file as we have parameter file inside
     * raw resource and return JSON.
     * @param context
     * @param name
     * @return
     */
    private String loadJSONfromRawResources(Context context, String name) {
        String json = null;
        try {
            // getIdentifier returns 0 when no raw resource has this name, and openRawResource(0)
            // then throws Resources.NotFoundException, caught below.
            InputStream is = context.getResources().openRawResource(context.getResources().getIdentifier(name, "raw", context.getPackageName()));
            json =  readFile(is);
        } catch (Resources.NotFoundException exception) {
            Logger.get().e(getClass(), " ", "loadJSONfromRawResources", "File Not found :%s", exception.getMessage());
            // Returning null makes load skip parsing.
            return null;
        }
        return json;
    }

    /**
     * simplify reading of input stream
     * @param stream
     * @return json as string
     */
    private String readFile(InputStream stream) {
        String json = null;
        try {
            // We get the size of the file
            int size = stream.available();

            // Initialize the buffer size which is equal to the size of the file
            byte[] buffer = new byte[size];

            // Read all the characters of the file in the buffer
            if (stream.read(buffer) <= 0) {
                Logger.get().e(getClass(), " ", "readFile", "Could not read file");
            }

            // close the file
            stream.close();

            // Decoded as UTF-8 whatever the platform default charset is.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Logger.get().e(getClass(), " ", "readFile", "An error occured =>", ex);
            // On an IOException null is returned, so load parses nothing.
            return null;
        }

        return json;
    }

    /**
     * Get the middlware URL
     * @return String
     */
    public String getURLMiddleware() {
        // Reads the host from the application object on every call; the cast throws
        // ClassCastException if the application is not a MyMarqueApplication.
        return ((MyMarqueApplication) context.getApplicationContext()).getMiddlewareHost();
    }

    /**
     * Get the forfait URL
     * @return String
     */
    public String getUrlForfait() {
        return urlForfait;
    }
    /**
     * Get the sheet "univers marque" url
     * @return String
     */
    public String getUrlUnivers() {
        return urlUnivers;
    }

    public String getUrlAddVINHelp() {
        return urlAddVINHelp;
    }

    public String getUrlOffres() {
        return urlOffres;
    }

    public String getUrlCGU() {
        return urlCGU;
    }

    public DCPParam getDcpParam() {
        return dcpParam;
    }

    public String getUrlDashboardLed() {
        return urlDashboardLed;
    }

    public List<DCPParam.Item> getDcpList() {
        // Returns an empty list when no dcp block was parsed; otherwise it returns the list held
        // by dcpParam as is.
        return dcpParam != null ? dcpParam.getDcpList() : Collections.<DCPParam.Item>emptyList();
    }

    public boolean isImmatEnabled() {
        return isImmatEnabled;
    }

    public boolean isCentralForfait() {
        // True only when centralForfait is exactly 1.
        return (1 == centralForfait);
    }

    public boolean getObjectConnectedEkick() {
        // True only for the value 1; the missing-key default of 0 gives false.
        return objectConnectedEkick == 1;
    }

    public boolean getObjectConnectedEbike() {
        return objectConnectedEbike == 1;
    }

    public boolean isPreTechnicalCheckEnabled() {
        return preTechnicalCheckEnabled;
    }

    public String getUrlCguControl() {
        return urlCguControl;
    }

    public Date getAvailabilityStart() {
        Date date;

        try {
            // availabilityStart is in seconds and Date expects milliseconds; for example 90
            // becomes 90000 ms, a minute and a half after the epoch, and a missing value of 0
            // gives the epoch itself. On an exception the current time is returned instead.
            date = new Date(availabilityStart * 1000);
        } catch (Exception e) {
            Logger.get().e(Parameters.class, " ", "getAvailabilityStart", "Unexpected error while creating date", e);
            date = new Date();
        }

        return date;
    }

    public Date getAvailabilityEnd() {
        Date date;

        try {
            // Same seconds-to-milliseconds conversion as getAvailabilityStart, with the same
            // current-time fallback.
            date = new Date(availabilityEnd * 1000);
        } catch (Exception e) {
            Logger.get().e(Parameters.class, " ", "getAvailabilityEnd", "Unexpected error while creating the date", e);
            date = new Date();
        }

        return date;
    }

    public String getSecretAccessKeyPickUpDelivery() {
        return secretAccessKeyPickUpDelivery;
    }

    public String getAccessKeyIDPickUpDelivery() {
        return accessKeyIDPickUpDelivery;
    }

    public String getUrlPickUpDelivery() {
        return urlPickUpDelivery;
    }

    public String getSecretAccessParkingValet() {
        return secretAccessParkingValet;
    }

    public String getAccessKeyIDParkingValet() {
        return accessKeyIDParkingValet;
    }

    public String getUrlCodeSecure() {
        return urlCodeSecure;
    }

    public boolean isPushNotifEnabled() {
        return isPushNotifEnabled;
    }

    public boolean isGamificationEnabled() {
        return isGamificationEnabled;
    }

    public String getUrlCGUDealerAppointment() {
        return urlCGUDealerAppointment;
    }

    public boolean isPrdvOnlyYou() {
        // Compared ignoring case, so only_you also matches; the WEBVIEW fallback gives false.
        return "ONLY_YOU".equalsIgnoreCase(typePRDV);
    }

    /**
     * True only when the forfait type equals NATIF ignoring case.
     */
    public boolean isForfaitNative() {return  "NATIF".equalsIgnoreCase((typeDevis));}

    public String getUrlKuantic() {
        return urlKuantic;
    }

    public String getTextUnsubscribeLegal() {
        return textUnsubscribeLegal;
    }

    public String getUrlOnlyYouWebview() {
        return urlOnlyYouWebview;
    }

    public boolean isPrefereTotal() {
        return isPrefereTotal;
    }

    public String getUrlPrefereTotal() {
        return urlPrefereTotal;
    }

    public String getUrlPreferTotalLogo() {
        return urlPreferTotalLogo;
    }

    public String getUrlOnlyYouValetWebview() {
        return urlOnlyYouValetWebview;
    }

    public String getGdprAccengageWebview() {
        return gdprAccengageWebview;
    }

    public String getGdprGTMWebview() {
        return gdprGTMWebview;
    }

    public String getPSAApiClientID() {
        // These three getters read string resources from the application context on every call,
        // not values from the parsed file.
        return context.getString(R.string.PSA_API_CLIENT_ID_PROD);
    }

    public String getPSAApiClientSecret() {
        return context.getString(R.string.PSA_API_CLIENT_SECRET_PROD);
    }

    public String getPSAApiBaseURL() {
        return context.getString(R.string.HOST_PSA_API_PROD);
    }

    public boolean isChangeEmailEnabled() {
        return changeEmailEnabled;
    }

    public String getAppSmileUrl() {
        return appSmileUrl;
    }

    public String getAppSmileAppId() {
        return appSmileAppId;
    }

    public String getAppSmilePartnerId() {
        return appSmilePartnerId;
    }

    public String getAppSmilePartnerSecret() {
        return appSmilePartnerSecret;
    }

    public String getUrlInfoFuel() {
        return urlInfoFuel;
    }

    public String getAssistanceBrandPhone() {
        return assistanceBrandPhone;
    }

    public boolean isRemoteLevEnabled() {
        return isRemoteLevEnabled;
    }

    /** The connect packs e-shop path that the settings back office last gave, or "". */
    public String getUrlEboutique() {
        // Reads shared preferences on each call, so the value can change after load without any
        // reload.
        return SharedPreferencesHelper.getInstance(context).getEboutiqueConnectPacksURL();
    }

    /** The navigation e-shop path that the settings back office last gave, or "". */
    public String getUrlEboutiqueNavco() {
        return SharedPreferencesHelper.getInstance(context).getEboutiqueNavcoUrl();
    }

    public String getRenvozoUrl() {
        return renvozoUrl;
    }

    public String getRenvozoAccessId() {
        return renvozoAccessId;
    }

    public String getUrlCguADSD() {
        return urlCguADSD;
    }

    public String getUrlCguREMOTELEV() {
        return urlCguREMOTELEV;
    }

    public String getGdprCookieUrl() {
        return gdprCookieUrl;
    }

    public String getConsentDeclarationUrl() {
        return consentDeclarationUrl;
    }

    public String getConsentWithDrawUrl() {
        return consentWithDrawUrl;
    }

    /**
     * Reflects the fullname_reversed key, false when it is missing.
     */
    public boolean isFullNameReversed() {
        return isNameSurname;
    }
}
