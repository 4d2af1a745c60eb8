package com.peldeto.mmx.utility.googletagmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class GTMService {

    ///////////////////////////////////////////////////////////////////////////
    //                      ATTRIBUTES
    ///////////////////////////////////////////////////////////////////////////

    private static GTMService           sInstance;
    private static final boolean        LOGGING_ENABLED = false;
    private static final int            FORM_LEAD_ID_LENGTH = 20;
    private static final int            VEHICLE_MODEL_BODYSTYLE_END = 6; 
    private static final long           TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

    public static final String          VEHICLE_CONNECTION_STATE_ORDER = "ORDER";
    public static final String          VEHICLE_CONNECTION_STATE_CONNECTED_SERVICES_ACTIVATED = "CONNECTED_SERVICES_ACTIVATED";
    public static final String          VEHICLE_CONNECTION_STATE_CONNECTED_SERVICES_NOT_ACTIVATED = "CONNECTED_SERVICES_NOT_ACTIVATED";
    public static final String          VEHICLE_CONNECTION_STATE_NO_CONNECTED_SERVICES = "NO_CONNECTED_SERVICES";
    
    private static final String         BRAND = "brand";
    private static final String         LANGUAGE= "language";
    private static final String         COUNTRY = "country";
    private static final String         SITE_TYPE_LEVEL_1 = "siteTypeLevel1";
    private static final String         SITE_TYPE_LEVEL_2 = "siteTypeLevel2";
    private static final String         SITE_OWNER= "siteOwner";
    private static final String         SITE_TARGET = "siteTarget";
    private static final String         SITE_FAMILY = "siteFamily";
    private static final String         PAGE_NAME = "pageName";
              
    private static final String         UI_LOGGED = "uiLogged";
    private static final String         UI_USER = "uiUser";
    private static final String         UI_GENDER = "uiGender";
    private static final String         UI_EDEALER_ID = "uiEdealerID";
    private static final String         UI_EDEALER_ID_LOCAL = "uiEdealerIDLocal";
    private static final String         UI_EDEALER_SITE_GEO = "uiEdealerSiteGeo";
    private static final String         UI_VEHICLE_MODEL_BODYSTYLE = "uiVehicleModelBodystyle";
    private static final String         UI_VEHICLE_CONNECTION_STATE = "uiVehicleConnectionState";
    private static final String         UI_VEHICLE_MODEL_BODYSTYLE_LABEL = "uiVehicleModelBodystyleLabel";
    private static final String         UA_ID = "uaID";

    private Context                     context;
    private Map<String, Object>         commonMap;
    private boolean                     isDemo;
    private boolean                     isEnabled;

    ///////////////////////////////////////////////////////////////////////////
    //                      CONSTRUCTOR
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Contructor
     * 
     * @param p_Context Any context can be passed as argument
     */
    private GTMService(final Context p_Context) {
        super();

        // The application context is kept so that the singleton does not hold on to an Activity.
        this.context = p_Context.getApplicationContext();

        this.isDemo = false;

    }

    ///////////////////////////////////////////////////////////////////////////
    //                             LIFECYCLE
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the single instance, creating it on first call
     *
     * @param p_Context any context
     * @return the GTMService instance
     */
    public static GTMService getInstance(final Context p_Context) {

        // This lazy creation is not synchronized, so two threads racing on the first call could
        // each build an instance. Only the first context passed is ever used.
        if (sInstance == null) {
            sInstance = new GTMService(p_Context);
        }

        return sInstance;
    }

    /**
     * Initialize Universal Analytics.
     * 
     * @param containerId - the GTM container ID Ex: GTM-XXXXX
     * @param defaultContainerResourceId - the resource ID of the default container to load in case it's not possible to download the GTM container
     * @param brandCode - the ISO brand code for all the packages
     * @param refLanguage - the language in the referential table
     * @param refCountry - the country in the referentiel table
     * @param siteTypeLevel1 - the first site type level
     * @param siteTypeLevel2 - the second site type level
     * @param siteOwner - the site owner
     * @param siteTarget - the site target
     * @param siteFamily - the site family
     * @param uaId   - Universal Analytics ID
     */
    public void initialize(final String containerId, final int defaultContainerResourceId, final String brandCode, final String refLanguage, final String refCountry, final String siteTypeLevel1, final String siteTypeLevel2, final String siteOwner, final String siteTarget, final String siteFamily, final String uaId) {

        // Only the "GTM-" prefix is checked. Nothing after it is validated.
        if (containerId == null || !containerId.startsWith("GTM-")) {
            throw new IllegalArgumentException("The GTM container ID must match GTM-XXXXX");
        }
        
        // Calling initialize again re-enables the service after disable() and rebuilds commonMap,
        // which drops any user, car or dealer data already set.
        this.isEnabled = true;
        
        // Enable or disable verbose logging
        TagManager.getInstance(context).setVerboseLoggingEnabled(LOGGING_ENABLED);

        // Load container call
        PendingResult<ContainerHolder> pendingResult = TagManager.getInstance(context).loadContainerPreferFresh(containerId, defaultContainerResourceId);

        // If the container has not loaded within 2000 ms, the callback receives a holder with a
        // failed status. That holder is still stored in ContainerHolderSingleton.
        pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {

                // We link the container holder to a Singleton
                ContainerHolderSingleton.setContainerHolder(containerHolder);

                @SuppressWarnings("unused")
                final Container container = containerHolder.getContainer();

                if (!containerHolder.getStatus().isSuccess()) {
                    // The container was not loaded for some reason. Shouldn't occur since we're specifying a default container as second argument of the loadContainerPreferFresh method
                    Logger.get().e(getClass(), "GTMService", "initialize", "GTM Container failed to initialize");
                } else {
                    // This is logged at error level even though it reports success.
                    Logger.get().e(getClass(), "GTMService", "initialize", "GTM Container : ok");
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                }
            }
        }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);

        // This map will be sent systematically on each hit
        commonMap = new HashMap<String, Object>();
        commonMap.put(BRAND, brandCode);
        commonMap.put(LANGUAGE, refLanguage);
        commonMap.put(COUNTRY, refCountry);
        commonMap.put(SITE_TYPE_LEVEL_1, siteTypeLevel1);
        commonMap.put(SITE_TYPE_LEVEL_2, siteTypeLevel2);
        commonMap.put(SITE_OWNER, siteOwner);
        commonMap.put(SITE_TARGET, siteTarget);
        commonMap.put(SITE_FAMILY, siteFamily);
        
        // The UA id is optional. It is omitted from every hit when it is null or empty.
        if (!TextUtils.isEmpty(uaId)) {
            commonMap.put(UA_ID, uaId);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                             INTERFACE
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Generates a "openScreen" event, for a pageName
     * 
     * @param pageName - the name of the page
     */
    public void pushOpenScreenEvent(final String pageName) {
        if (checkNoSending()) return;
        
        Map<String, Object> pageMap =
        DataLayer.mapOf(
                "event",    "openScreen",
                PAGE_NAME,  pageName);
        
        // Add the content of the commonMap containing the basic info that will be shared along with every tagged page/screen
        pageMap.putAll(commonMap);
        
        TagManager.getInstance(context).getDataLayer().push(pageMap);
    }
    
    /**
     * Generates a "uaevent" event for a click
     * 
     * @param eventCategory
     * @param eventAction
     * @param eventLabel
     */
    public void pushClickEvent(final String eventCategory, final String eventAction, final String eventLabel) {
        if (checkNoSending()) return;
        
        // Map containing the click event data
        Map<String, Object> eventMap = DataLayer.mapOf(
                "eventCategory",eventCategory,
                "eventAction",  eventAction,
                "eventLabel",   eventLabel);
        
        // The "uaevent" value is sent as the event name. The common map is not added to this
        // event.
        TagManager.getInstance(context).getDataLayer().pushEvent("uaevent", eventMap);
    }
    
    /**
     * Pushes the form submit data
     * 
     * @param formsName - the name of the lead event
     * @param formsLeadID - the ID of the lead
     * @param formsLeadType - the type of the lead
     */
    public void pushFormSubmitEvent(final String formsName, final String formsLeadID, final String formsLeadType) {
        if (checkNoSending()) return;
        
        // Form data is pushed without commonMap.
        TagManager.getInstance(context).getDataLayer().push(
            DataLayer.mapOf(
                "formsName",    formsName,
                "formsLeadID",  formsLeadID,
                "formsLeadType",formsLeadType));
    }
    
    /**
     * Generates a random lead id
     * 
     * @return a randomly generated lead id
     */
    public String generateFormsLeadID() {
        String formLeadId = "";
        
        // The result is 20 characters drawn from 62 alphanumerics. Math.random is not a secure
        // generator, and uniqueness is not checked. This method works without initialize().
        for (int i=0; i<FORM_LEAD_ID_LENGTH; i++) {
            final String dictionnary = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            // Math.random() is below 1.0, so the index stays in the range 0..61.
            final int randomLoc = (int) Math.floor(Math.random() * dictionnary.length());
            final char letter = dictionnary.charAt(randomLoc);
            formLeadId += letter;
        }
        
        return formLeadId;
    }
    
    
    /**
     * Sets the user data, for all next hits
     * 
     * @param userData - the user BO
     */
    public void setUserData(final UserBO userData) {
        if (checkNoSending() && !isEnabled) return;
        
        // An empty or null account id switches to demo mode, and nothing is pushed from then on. A
        // non-null userData is required, since it is dereferenced before any check.
        if (!TextUtils.isEmpty(userData.getAccountId())) {
            // This flag can only be cleared here. Demo mode does not stop this method, so a real
            // user set later leaves demo mode.
            this.isDemo = false;    // Reset the isDemo flag
            commonMap.put(UI_LOGGED, 1);   
            commonMap.put(UI_USER,   userData.getAccountId());
            if(userData.getTitle() != null) {
                switch (userData.getTitle()) {
                    case MR:
                        commonMap.put(UI_GENDER, "m");
                        break;
                    case MRS:
                    case MISS:
                        commonMap.put(UI_GENDER, "f");
                        break;
                    default:
                        break;
                }
            }
            
            // Push
            TagManager.getInstance(context).getDataLayer().push(commonMap);
        } else {
            // User is demo
            this.isDemo = true;
        }
    }
    
    /**
     * Sets the user car data, for all next hits
     * 
     * @param userCarData   - the user car data BO
     * @param connectionState   - the car connection state
     */
    public void setUserCarData(final UserCarBO userCarData, final String connectionState) {
        if (checkNoSending()) return;
        
        if (!TextUtils.isEmpty(userCarData.getLcdv())) {
            // Precondition: a non-empty lcdv must have at least 6 characters, otherwise substring
            // throws StringIndexOutOfBoundsException. A longer value keeps only its first 6
            // characters.
            commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE, userCarData.getLcdv().substring(0, VEHICLE_MODEL_BODYSTYLE_END));
        }
        
        if (!TextUtils.isEmpty(connectionState)) {
            commonMap.put(UI_VEHICLE_CONNECTION_STATE, connectionState);
        }
        
        // This line runs even when lcdv is empty and may store a null label.
        commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE_LABEL, userCarData.getShortModel());
        
        TagManager.getInstance(context).getDataLayer().push(commonMap);
    }
    
    /**
     * Clears the user car data for all next hits
     */
    public void clearUserCarData() {
        if (checkNoSending()) return;
        
        // The keys are set to null rather than removed, so later pushes still carry the keys with
        // null values. The connection state is left as it is.
        commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE, null);
        commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE_LABEL, null);
        
        TagManager.getInstance(context).getDataLayer().push(commonMap);
    }
    
    
    /**
     * Sets the user dealer pref data, for all next hits
     * 
     * @param dealerData    - the dealer BO
     */
    public void setUserDealerPrefData(final DealerBO dealerData) {
        if (checkNoSending()) return;
        
        commonMap.put(UI_EDEALER_ID, dealerData.getRrdi());
        commonMap.put(UI_EDEALER_ID_LOCAL, dealerData.getRrdi());
        commonMap.put(UI_EDEALER_SITE_GEO, dealerData.getId());
        
        TagManager.getInstance(context).getDataLayer().push(commonMap);
    }
    
    /**
     * Clears the user dealer pref data, for all next hits
     */
    public void clearUserDealerPrefData() {
        if (checkNoSending()) return;
        
        // Only the dealer keys are nulled here. UI_LOGGED and the user fields are left as they
        // are.
        commonMap.put(UI_EDEALER_ID, null);
        commonMap.put(UI_EDEALER_ID_LOCAL, null);
        commonMap.put(UI_EDEALER_SITE_GEO, null);
        
        TagManager.getInstance(context).getDataLayer().push(commonMap);
    }
    
    /**
     * Clears ALL user data
     */
    public void clearAllUserData(){
    	if (checkNoSending()) return;
    	
    	commonMap.put(UI_VEHICLE_CONNECTION_STATE, null);
    	commonMap.put(UI_LOGGED, 0);
    	commonMap.put(UI_USER, null);
    	commonMap.put(UI_GENDER, null);
    	commonMap.put(UI_EDEALER_ID, null);
        commonMap.put(UI_EDEALER_ID_LOCAL, null);
        commonMap.put(UI_EDEALER_SITE_GEO, null);
        commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE, null);
        commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE_LABEL, null);
        
        TagManager.getInstance(context).getDataLayer().push(commonMap);
    }

    /**
     * Disables GTMService, ie stop all tracking
     */
    public void disable() {
        // This cannot be undone except by calling initialize again.
        this.isEnabled = false;
    }

    /**
     * Checks if any sending has to be made, based on the app context.
     * 
     * @return True if demo IS active
     *         OR Service is disabled
     */
    private boolean checkNoSending() {
        // A null commonMap means initialize() has not run yet, so every public sender except
        // generateFormsLeadID and disable fails fast here rather than pushing hits without the
        // common fields.
        if (commonMap == null) {
            throw new IllegalStateException("You must call the initialize() method before using the service");
        } else {
            // Demo mode and disable() both suppress sending silently. setUserData ignores demo
            // mode, so a demo user stays in demo mode until a user with an account id is set.
            return isDemo || !isEnabled;
        }
    }

}
