/*
 * Process-wide analytics helper that sends user, car, dealer and screen data to GTMService and
 * turns Firebase Analytics collection on or off. The single instance is created on the first
 * getInstance call and holds the application context. Its init step configures GTMService from
 * string resources and the device locale, loads the user data and applies the consent flag to
 * Firebase. Every public method except init and setEnabled first rereads the GTM cookie consent
 * from GDPRPreferencesManager into isEnabled and does nothing when it is off. Car data goes
 * through MMXCarHelper.initGTMForCar, which calls back into setUserCarData.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.googletagmanager.GTMService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Helper to initialize GTM library and feed it with user data
 */

public final class MymGTMHelper {
    private final Context mContext;
    private static MymGTMHelper sInstance = null;
    /**
     * Holds the last consent value read; init passes it to Firebase Analytics.
     */
    private boolean isEnabled = true;

    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private MymGTMHelper(Context context) {
        // The application context is stored, so the long-lived singleton does not keep an
        // activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Getting an instance of {@link MymGTMHelper}
     * @param context context to initiate new instance
     * @return {@link MymGTMHelper} instance
     */
    public static MymGTMHelper getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance without
        // running init again.
        if (sInstance == null) {
            sInstance = new MymGTMHelper(context);
            sInstance.init();
        }
        return sInstance;
    }

    /**
     * Initialize GTM Library
     */
    public void init() {
        // Init GTM preferences
        GTMService.getInstance(this.mContext).initialize(this.mContext.getString(R.string.gtm_container_id), -1, this.mContext.getString(R.string.gtm_brand), LocaleUtils.getDeviceLanguage(this.mContext), LocaleUtils.getDeviceCountryCode(this.mContext), this.mContext.getString(R.string.gtm_siteTypeLevel1),
                this.mContext.getString(R.string.gtm_siteTypeLevel2), this.mContext.getString(R.string.gtm_siteOwner), this.mContext.getString(R.string.gtm_siteTarget), this.mContext.getString(R.string.gtm_siteFamily), this.mContext.getString(R.string.gtm_uaid));

        // A NullPointerException while reading the email or the user data is only logged at debug
        // level. If getUserEmail itself throws, isEnabled keeps its previous value when it is
        // passed to Firebase.
        try {
            initGTMUserData(userRepository.getUserEmail());
        } catch (NullPointerException e) {
            Logger.get().d(this.getClass(), "MyMarque", "MymGTMHelper", e.getMessage());
        }

        FirebaseAnalytics.getInstance(mContext).setAnalyticsCollectionEnabled(isEnabled);
    }

    /**
     * Initialize GTM "user" part of user data
     * @param userLogin user email / login
     */
    public void initGTMUserData(String userLogin) {
        // Consent is read first; with consent off or an empty login, no user, car or dealer data
        // is sent.
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled && !TextUtils.isEmpty(userLogin)) {
            UserProfileService ups = UserProfileService.getInstance();

            // Missing repository data becomes a null user sent to GTM.
            UserMergeBO userMergeBO = (userRepository.getUserData() == null) ? null : userRepository.getUserData().toMMX();

            GTMService.getInstance(mContext).setUserData(userMergeBO);

            //Selected car data
            UserMergeBO user = userMergeBO;

            // The car status is computed by MMXCarHelper.initGTMForCar, which comes back through
            // setUserCarData on this singleton.
            UserCarMergeBO selectedCar = carRepository.getSelectedCarMMX();
            if (selectedCar != null) {
                MMXCarHelper.initGTMForCar(mContext, user, selectedCar);
            }

            //Get the user dealer
            List<DealerBO> dealers = ups.listUserPrefererredDealers(userLogin, EnumBusiness.APV);
            // Only the first preferred APV dealer is sent, and an empty list sends nothing.
            if (!dealers.isEmpty()) {
                GTMService.getInstance(mContext).setUserDealerPrefData(dealers.get(0));
            }
        }
    }

    /**
     * Push open screen event in google analytics
     * @param screenIdentifier screen id WITHOUT PREFIX
     */
    public void pushGTMOpenScreen(String screenIdentifier) {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            // The screen id is prefixed with the gtm_pagename_prefix string resource, so callers
            // pass it without the prefix.
            GTMService.getInstance(this.mContext).pushOpenScreenEvent(this.mContext.getString(R.string.gtm_pagename_prefix) + screenIdentifier);
        }
    }

    /**
     * Push GA click event
     * @param category category
     * @param action action
     * @param label label
     */
    public void pushClickEvent(String category, String action, String label) {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            GTMService.getInstance(this.mContext).pushClickEvent(category, action, label);
        }
    }

    /**
     * Set GTM livrary enable or not
     * @param enabled true to enable GTM library
     */
    public void setEnabled(boolean enabled) {
        // Passing true runs init again, and init rereads consent, so the stored flag then follows
        // the GDPR preference rather than this argument. Passing false is kept only until the next
        // method rereads consent.
        this.isEnabled = enabled;
        if (isEnabled) {
            this.init();
        }
    }

    public void setUserCarData(UserCarBO userCar, String status) {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            // GTM failures are logged as warnings and not rethrown, here and in the clear and
            // dealer methods below.
            try {
                GTMService.getInstance(this.mContext).setUserCarData(userCar, status);
            } catch (Exception e) {
                Logger.get().w(this.getClass(), " ", "setUserCarData", "Error", e);
            }
        }
    }

    public void clearAllUserData() {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            try {
                GTMService.getInstance(this.mContext).clearAllUserData();
            } catch (Exception e) {
                Logger.get().w(this.getClass(), " ", "clearAllUserData", "Error", e);
            }
        }
    }

    public void clearUserDealerPrefData() {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            try {
                GTMService.getInstance(this.mContext).clearUserDealerPrefData();
            } catch (Exception e) {
                Logger.get().w(this.getClass(), " ", "clearUserDealerPrefData", "Error", e);
            }
        }
    }

    public void setUserDealerPrefData(DealerBO dealerBO) {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            try {
                GTMService.getInstance(this.mContext).setUserDealerPrefData(dealerBO);
            } catch (Exception e) {
                Logger.get().w(this.getClass(), " ", "clearAllUserData", "Error", e);
            }
        }
    }

    public void clearUserCarData() {
        this.isEnabled = GDPRPreferencesManager.isGTMCookieEnabled(this.mContext);
        if (this.isEnabled) {
            try {
                GTMService.getInstance(this.mContext).clearUserCarData();
            } catch (Exception e) {
                Logger.get().w(this.getClass(), " ", "clearUserCarData", "Error", e);
            }
        }
    }
}
