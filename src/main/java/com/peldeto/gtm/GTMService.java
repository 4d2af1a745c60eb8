package com.peldeto.gtm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.peldeto.mmx.utility.googletagmanager.ContainerHolderSingleton;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.gtm.util.LibLogger;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>The Google Tag Manager service. Used to initialize the underlying Tag Manager Container and to get interactions from the brand for tracking
 * purpose. Sends data to the containerHolder via initialize, pushOpenScreenEvent, pushClickEvent or pushFormSubmitEvent.</p>
 *
 * <p>This service is made to support different brands providing their own Google Tag Manager account.</p>
 *
 * <p>User related data management (setting data when logging in, cleaning data when logging out) is done inside the service.</p>
 */
public final class GTMService
{
    // region Private constants
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

    /**
     * Verbose Tag Manager logging stays off unless this constant is changed.
     */
    private static final boolean LOGGING_ENABLED = false;

    /**
     * The body style is the first 6 characters of the LCDV; a shorter non-empty LCDV makes
     * substring throw.
     */
    private static final int VEHICLE_MODEL_BODYSTYLE_END = 6;
    private static final int FORM_LEAD_ID_LENGTH = 20;

    // Non-dynamic data
    private static final String BRAND = "brand";
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = "country";
    private static final String SITE_TYPE_LEVEL_1 = "siteTypeLevel1";
    private static final String SITE_TYPE_LEVEL_2 = "siteTypeLevel2";
    private static final String SITE_OWNER = "siteOwner";
    private static final String SITE_TARGET = "siteTarget";
    private static final String SITE_FAMILY = "siteFamily";
    private static final String UA_ID = "uaID";

    // User related data
    private static final String UI_LOGGED = "uiLogged";
    private static final String UI_USER = "uiUser";
    private static final String UI_GENDER = "uiGender";
    private static final String UI_EDEALER_ID = "uiEdealerID";
    private static final String UI_EDEALER_ID_LOCAL = "uiEdealerIDLocal";
    private static final String UI_EDEALER_SITE_GEO = "uiEdealerSiteGeo";
    private static final String UI_VEHICLE_MODEL_BODYSTYLE = "uiVehicleModelBodystyle";
    private static final String UI_VEHICLE_MODEL_BODYSTYLE_LABEL = "uiVehicleModelBodystyleLabel";
    private static final String PAGE_NAME = "pageName";
    // endregion

    // region Private fields
    private static GTMService sInstance;

    private Context context;
    private boolean isDemo;
    private boolean isEnabled;

    private Map<String, Object> commonMap;
    //endregion

    // region Public API
    /**
     * Gets the singleton instance of the GTMService.
     *
     * @return The GTMService instance.
     */
    public static GTMService getInstance(Context context)
    {
        // Lazy creation without synchronization, and only the first call's context is used; later
        // contexts are ignored.
        if (sInstance == null)
        {
            sInstance = new GTMService(context);
        }

        return sInstance;
    }

    /**
     * <p>Should be called once when the application is launched, to load the containerHolder needed to track GTM events. Can also be called to load a
     * different containerHolder.</p>
     *
     * <p>Note : never forget to add a raw resource containing the default containerHolder json file.</p>
     *
     * @param containerId           Containerholder's account ID
     * @param defaultContainerRawId The id of the raw resource in which the default containerHolder json file is stored
     * @param brandName             Brand Name of the owner of the app and of the account
     * @param languageIso           Lang Iso of the app solution
     * @param countryIso            Country Iso of the app solution
     * @param siteTypeLevel1        Name of the application
     * @param siteTypeLevel2        sections of the application
     * @param siteOwner             Digital agency managing tracking
     * @param siteTarget            See ihm version of the app
     * @param siteFamily            Identify the product
     * @param uaId                  Google analytic Account ID to also send events in native ga, ignored if empty
     */
    public void initialize(final String containerId, int defaultContainerRawId, String brandName, String languageIso, String countryIso,
                           String siteTypeLevel1, String siteTypeLevel2, String siteOwner, String siteTarget, String siteFamily,
                           String uaId)
    {
        // Only IDs starting with "GTM-" enable sending; anything else, null included, throws and
        // leaves commonMap unset.
        if (containerId != null && containerId.startsWith("GTM-"))
        {
            isEnabled = true;
            TagManager.getInstance(context).setVerboseLoggingEnabled(LOGGING_ENABLED);

            // Load google tag manager account
            PendingResult<ContainerHolder> pending = TagManager.getInstance(context).loadContainerPreferFresh(containerId, defaultContainerRawId);


            pending.setResultCallback(new ResultCallback<ContainerHolder>()
            {
                @Override
                public void onResult(@NonNull ContainerHolder containerholder)
                {
                    // The holder is stored before the status check, so a failed holder is stored
                    // as well.
                    ContainerHolderSingleton.setContainerHolder(containerholder);
                    containerholder.getContainer();

                    if (!containerholder.getStatus().isSuccess())
                    {
                        LibLogger.get().e(getClass(), "initialize", "GTM Container failed to initialize");
                    }
                    else
                    {
                        LibLogger.get().i(getClass(), "initialize", "GTM Container : ok");
                        ContainerHolderSingleton.setContainerHolder(containerholder);
                    }
                }
            }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);


            // Non-dynamic data
            commonMap = new HashMap<>();
            commonMap.put(BRAND, brandName);
            commonMap.put(LANGUAGE, languageIso);
            commonMap.put(COUNTRY, countryIso);
            commonMap.put(SITE_TYPE_LEVEL_1, siteTypeLevel1);
            commonMap.put(SITE_TYPE_LEVEL_2, siteTypeLevel2);
            commonMap.put(SITE_OWNER, siteOwner);
            commonMap.put(SITE_TARGET, siteTarget);
            commonMap.put(SITE_FAMILY, siteFamily);

            // The uaID key is added only when an ID is given, so the data layer never gets an
            // empty value for it.
            if (!TextUtils.isEmpty(uaId))
            {
                commonMap.put(UA_ID, uaId);
            }

        }
        else
        {
            throw new IllegalArgumentException("The GTM container ID must match GTM-XXXXX");
        }
    }

    /**
     * <p>Call this method to populate the data layer with event parameters when a screen is displayed.</p>
     *
     * @param screenName            User friendly name reflecting the screen's content
     */
    public void pushOpenScreenEvent(String screenName)
    {
        if (!checkNoSending())
        {
            Map<String, Object> map = DataLayer.mapOf("event", "openScreen", PAGE_NAME, screenName);
            // Common and user keys are added after the event keys, so a pageName entry in
            // commonMap would overwrite screenName.
            map.putAll(commonMap);

            TagManager.getInstance(context).getDataLayer().push(map);
        }
    }

    /**
     * <p>Call this method to populate the data layer with event parameters during a user action.</p>
     *
     * @param uaEventCategory Category of the user action (ex: Added Appointment)
     * @param uaEventAction   Type of action   (ex: Navigation, Formulaires, Services)
     * @param uaEventLabel    Label used to identify the action and page where is made the user action (ex: Menu Entretien)
     */
    public void pushClickEvent(String uaEventCategory, String uaEventAction, String uaEventLabel)
    {
        if (!checkNoSending())
        {
            // Click events carry only their own fields, not the common data.
            TagManager.getInstance(context).getDataLayer().pushEvent("uaevent", DataLayer.mapOf("eventCategory", uaEventCategory,
                    "eventAction", uaEventAction, "eventLabel", uaEventLabel));
        }
    }

    /**
     * <p>Call this method when a User lead form is sent.</p>
     *
     * @param formsName    Name of the form which has been sent
     * @param formsLeadId  Form transaction ID. This ID must be unique for each transaction
     * @param formsLeadType Lead Type (ex: Appointment, Estimate, Offers, Contact, Device)
     */
    public void pushFormSubmitEvent(String formsName, String formsLeadId, String formsLeadType)
    {
        if (!checkNoSending())
        {
            TagManager.getInstance(context).getDataLayer().push(DataLayer.mapOf("formsName", formsName,
                    "formsLeadID", formsLeadId, "formsLeadType", formsLeadType));
        }
    }

    /**
     * Generates a random transaction id ([0-9a-zA-Z] x FORM_LEAD_ID_LENGTH).
     *
     * @return The generated transaction id
     */
    public String generateFormsLeadID()
    {
        String transactionId = "";

        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < FORM_LEAD_ID_LENGTH; i++)
        {
            // Math.random() is below 1, so the index stays within 0 to 61. The ID is not from a
            // secure random source.
            transactionId += characters.charAt((int) Math.floor(Math.random() * characters.length()));
        }

        return transactionId;
    }

    /**
     * <p>Call this method to set the current user's logged data (from UserService).</p>
     *
     * @param currentUser The UserServiceInterface's current user
     */
    public void setUserData(UserBO currentUser)
    {
        if (!checkNoSending() || (isDemo && isEnabled))
        {
            // A user without an account ID is treated as demo, and all later sends are skipped
            // until a user with an ID is set.
            if (!TextUtils.isEmpty(currentUser.getAccountId()))
            {
                isDemo = false;
                commonMap.put(UI_LOGGED, 1);
                commonMap.put(UI_USER, currentUser.getAccountId());
                // For other titles, or a null title, the gender entry from a previous user is
                // kept.
                if (currentUser.getTitle() != null)
                {
                    switch (currentUser.getTitle())
                    {
                        case MR:
                            commonMap.put(UI_GENDER, "m");
                            break;
                        case MRS:
                        case MISS:
                            commonMap.put(UI_GENDER, "f");
                            break;
                    }
                }
                TagManager.getInstance(context).getDataLayer().push(commonMap);
            }
            else
            {
                isDemo = true;
            }
        }
    }

    /**
     * <p>Call this method to set the user's current car data (from UserService).</p>
     *
     * @param currentUserCar    The current UI'User's car
     */
    public void setUserCarData(UserCarBO currentUserCar)
    {
        if (!checkNoSending())
        {
            // When the LCDV is empty, the previous body style stays in the map while the label is
            // replaced.
            if (!TextUtils.isEmpty(currentUserCar.getLcdv()))
            {
                commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE, currentUserCar.getLcdv().substring(0, VEHICLE_MODEL_BODYSTYLE_END));
            }
            commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE_LABEL, currentUserCar.getShortModel());

            TagManager.getInstance(context).getDataLayer().push(commonMap);
        }
    }

    /**
     * Removes the user's current car data (from UserService).
     */
    public void clearUserCarData()
    {
        if (!checkNoSending())
        {
            // Putting null keeps the key in the map, so the pushed map clears these values in the
            // data layer.
            commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE, null);
            commonMap.put(UI_VEHICLE_MODEL_BODYSTYLE_LABEL, null);

            TagManager.getInstance(context).getDataLayer().push(commonMap);
        }
    }

    /**
     * Set the user's associated dealer data.
     *
     * @param currentUserPrefDealer The current UI's associated dealer.
     */
    public void setUserDealerPrefData(DealerBO currentUserPrefDealer)
    {

        if (!checkNoSending())
        {
            // The same RRDI goes to both ID keys; the site geo key gets the dealer ID.
            commonMap.put(UI_EDEALER_ID, currentUserPrefDealer.getRrdi());
            commonMap.put(UI_EDEALER_ID_LOCAL, currentUserPrefDealer.getRrdi());
            commonMap.put(UI_EDEALER_SITE_GEO, currentUserPrefDealer.getId());
            TagManager.getInstance(context).getDataLayer().push(commonMap);
        }
    }

    /**
     * Removes the user's associated dealer data.
     */
    public void clearUserDealerPrefData()
    {
        if (!checkNoSending())
        {
            commonMap.put(UI_EDEALER_ID, null);
            commonMap.put(UI_EDEALER_ID_LOCAL, null);
            commonMap.put(UI_EDEALER_SITE_GEO, null);
            TagManager.getInstance(context).getDataLayer().push(commonMap);
        }
	}

    /**
     * Removes all the user's data.
     */
    public void clearAllUserData()
    {
        if (!checkNoSending())
        {
            // Logged-out state is sent as 0, not removed, so the data layer shows the user as
            // logged out.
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
    }

    /**
     * Disable GTM sending
     */
    public void disable()
    {
        // There is no enable method; only a new initialize call with a valid ID turns sending back
        // on.
        isEnabled = false;
    }
    // endregion

    // region Private methods

    /**
     * Constructor
     *
     * @param _context The context used by the service
     */
    private GTMService(Context _context)
    {
        // Keeps the application context so the singleton does not hold on to an Activity.
        context = _context.getApplicationContext();
        isDemo = false;
    }

    /**
     * Checks whether the send can be done or not (i.e. if the service has already been initialized with a valid GTM Id)
     *
     * @return True if nothing should be sent (demo user or service disabled)
     */
    private boolean checkNoSending()
    {
        if (commonMap == null)
        {
            // Checked before the demo and enabled flags, so any call before initialize throws,
            // even after disable.
            throw new IllegalStateException("You must call the initialize() method before using the service");
        }
        return isDemo || !isEnabled;
    }
    // endregion
}
