/*
 * Helpers that work out a car's connectivity state and pass it to the backend and to analytics.
 * Protocol choice rests on three checks: BTA compatibility with an active BTA contract for the
 * current user (isCarUsingBTA), SmartApps V1 compatibility, and CEA eligibility.
 * handleUnkwonCarProtocol registers the resulting protocol list with the PIMS data source.
 * getLastCarInfo merges PIMS and SmartApps telemetry, and both initGTMForCar and
 * getMaintenanceForCar branch on its result. The four has...NewUpdate methods compare a reported
 * update version with the last version stored in the user's preferences under a per-VIN key.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.koin.java.KoinJavaComponent;

public final class MMXCarHelper {
    /**
     * Both dependencies are resolved from Koin once, when the class is initialized, so the Koin
     * container must be running before any method here is first called; every static method shares
     * these instances.
     */
    private static final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    private MMXCarHelper() {

    }

    /**
     * Initialize GTM "car" part of user data
     *
     * @param context
     * @param userCar
     */
    @Deprecated
    public static void initGTMForCar(Context context, UserBO userBO, @NonNull UserCarBO userCar) {
        // Precedence is order first, then no connected services, then whether car info exists;
        // every branch assigns a status, so the empty initial value never reaches GTM.
        String statut = "";

        if (userCar.isOrder()) {
            statut = "ORDER";
        } else if (userCar.isNoneCompatible()) {
            statut = "NO_CONNECTED_SERVICES";
        } else {
            // A car counts as activated only when getLastCarInfo finds PIMS or SmartApps data; an
            // exception inside that lookup also yields null and so gives the not-activated status.
            CarInfoBO carInfo = MMXCarHelper.getLastCarInfo(context, userCar.getVin());
            if (carInfo != null) {
                statut = "CONNECTED_SERVICES_ACTIVATED";
            } else {
                statut = "CONNECTED_SERVICES_NOT_ACTIVATED";
            }
        }

        MymGTMHelper.getInstance(context).setUserCarData(userCar, statut);
    }

    /**
     * Refresh informations of car on PIMS
     * @param context context
     * @param userCar userCar
     */
    public static void handleUnkwonCarProtocol(Context context, @NonNull UserCarBO userCar) {
        // The list sent to PIMS holds BTA2 only when the car is BTA compatible, the user's bta
        // contract is active and the code-secure check passes for the VIN. SMARTAPPS_V1 is
        // included whenever the car is SmartApps V1 compatible, and NONE is sent alone when
        // neither applies. For example, a BTA and SmartApps compatible car with an inactive
        // contract gets [SMARTAPPS_V1].
        if (userCar.isBTACompatible()) {
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(MymService.getInstance().getUserEmail(), userCar.getVin(), "bta");
            // The conditions short-circuit left to right, so the code-secure check runs only for
            // an existing, active contract.
            if (userContractBO != null && userContractBO.isBTAActive() && BTACodeSecureUtils.isCodeSecureOK(context, userCar.getVin())) {
                if (userCar.isSmartAppsV1Compatible()) {
                    Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "BTA and SmartApps v1 active");
                    pimsFacadeDataSource.addCar(userCar.getVin(), Arrays.asList(EnumProtocol.BTA2, EnumProtocol.SMARTAPPS_V1));
                } else {
                    Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "Only BTA active");
                    pimsFacadeDataSource.addCar(userCar.getVin(), Collections.singletonList(EnumProtocol.BTA2));
                }
            } else {
                if (userCar.isSmartAppsV1Compatible()) {
                    Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "BTA Non activated + SmartApps v1");
                    pimsFacadeDataSource.addCar(userCar.getVin(), Collections.singletonList(EnumProtocol.SMARTAPPS_V1));
                } else {
                    Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "BTA Non activated only");
                    pimsFacadeDataSource.addCar(userCar.getVin(), Collections.singletonList(EnumProtocol.NONE));
                }
            }
        } else {
            if (userCar.isSmartAppsV1Compatible()) {
                Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "SmartApps only");
                pimsFacadeDataSource.addCar(userCar.getVin(), Collections.singletonList(EnumProtocol.SMARTAPPS_V1));
            } else {
                Logger.get().i(MMXCarHelper.class, " ", "handleUnkwonCarProtocol", "Not connected");
                pimsFacadeDataSource.addCar(userCar.getVin(), Collections.singletonList(EnumProtocol.NONE));
            }
        }
    }

    /**
     * get current selected car
     *
     * @param context context
     */
    @NonNull
    public static UserCarMergeBO getSelectedCar(Context context) {
        return MymService.getInstance().getSelectedCar();
    }

    /**
     * Get current car model
     */
    @NonNull
    public static String getShortModel(UserCarBO currentCar) {
        String shortModel = "";
        // A null car gives an empty string, and a car whose short model is null or empty falls
        // back to its VIN.
        if (currentCar != null) {
            shortModel = TextUtils.isEmpty(currentCar.getShortModel()) ? currentCar.getVin() : currentCar.getShortModel();
        }
        return shortModel;
    }

    /**
     * Returns true if a contract is active for the given car
     *
     * @param currentCar currentCar
     * @return true if BTA contract is active
     */
    public static boolean isCarUsingBTA(UserCarBO currentCar) {
        // Both the compatibility flag and an active bta contract for the signed-in user's email
        // are required; a missing contract counts as inactive.
        if (currentCar != null && currentCar.isBTACompatible()) {
            UserContractBO contract = UserProfileService.getInstance().getUserContract(MymService.getInstance().getUserEmail(), currentCar.getVin(), "bta");
            return contract != null && contract.isBTAActive();
        }
        return false;
    }

    /**
     * Returns true if the car uses smartApps protocol only
     *
     * @param currentCar currentCar
     * @return true if the car uses smartApps protocol only
     */
    public static boolean isCarUsingSmartApps(@NonNull UserCarBO currentCar) {
        boolean isCarUsingSmartApps = currentCar.isSmartAppsV1Compatible();

        // If BTA and SA are compatible, we check if BTA is active : if so, we won't use SmartApps
        if (currentCar.isBTACompatible() && currentCar.isSmartAppsV1Compatible()) {
            // For a car compatible with both, SmartApps use is just the negation of BTA use, so a
            // missing or inactive BTA contract leaves SmartApps in use.
            isCarUsingSmartApps = !isCarUsingBTA(currentCar);
        }
        // SmartApps is not used when the car is eligible to CEA
        if (isCarUsingSmartApps && MymUserCarBOEligibility.isCEAEligible(currentCar)) {
            // Example: a SmartApps-only car that is CEA eligible ends with false here even though
            // it is SmartApps compatible.
            isCarUsingSmartApps = false;
        }
        return isCarUsingSmartApps;
    }

    /**
     * Synchronize maintenance info of the car
     */
    public static void getMaintenanceForCar(Context context, String carVin) throws NoConnectivityException {
        final boolean labelOV = UIUtils.isOV(context);
        final String currentUserLogin = MymService.getInstance().getUserEmail();

        // The car is read from the repository rather than passed in, and the VIN sent onward comes
        // from that record.
        UserCarBO currentCar = carRepository.getUserCar(carVin).toMMX();

        // Telemetry values are used only when car info exists and isCarUsingSmartApps holds, so a
        // car using BTA with PIMS data still takes the fallback branch.
        CarInfoBO carInfoBO = MMXCarHelper.getLastCarInfo(context, carVin);
        if (carInfoBO != null && MMXCarHelper.isCarUsingSmartApps(currentCar)) {
            // Mileage from the car info is cast to long; both dealer identifiers come from the
            // preferred APV dealer.
            BOUserService.getInstance(context).getVehicleMaintenanceInfo(labelOV, currentUserLogin, currentCar.getVin(), DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV), DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV),
                    (long) carInfoBO.getMileage(), carInfoBO.getDateInfo(), carInfoBO.getNextMaintenanceDays(), carInfoBO.getNextMaintenanceDistance(), carInfoBO.isMaintenancePassed());
        } else {
            // The fallback sends the stored mileage, the current time, -1 for both
            // next-maintenance values and false for the maintenance-passed flag.
            BOUserService.getInstance(context).getVehicleMaintenanceInfo(labelOV, currentUserLogin, currentCar.getVin(), DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV), DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV),
                    currentCar.getMileage(), new Date(), -1, -1L, false);
        }

    }

    /**
     * Returns null when neither source has data or when either lookup throws.
     */
    @Nullable
    public static CarInfoBO getLastCarInfo(Context context, String vin) {
        // Returns the PIMS car info, or the SmartApps info when PIMS has none; when both exist,
        // the SmartApps info is used only if it reports a higher mileage; e.g. PIMS 12000 km and
        // SmartApps 12500 km gives the SmartApps record.
        CarInfoBO carInfoBO = null;
        try {
            carInfoBO = pimsFacadeDataSource.getCarInfo(vin);
            CarInfoBO carInfoFromSA = BOUserService.getInstance(context).getSmartAppsCarInfoBO(vin);
            // If PIMS returns null, the SmartApps info is used instead.
            if (carInfoBO == null) {
                carInfoBO = carInfoFromSA;
            } else if (carInfoFromSA != null) {
                // The comparison is strict, so equal mileages keep the PIMS record.
                if (carInfoFromSA.getMileage() > carInfoBO.getMileage()) {
                    carInfoBO = carInfoFromSA;
                }
            }
        } catch (Exception e) {
            Logger.get().e(MMXCarHelper.class, " ", "getLastCarInfo", "Unknown protocol for car, VIN =" + vin);
            // Clearing the result here means a PIMS record that was already fetched is dropped
            // when the SmartApps lookup throws.
            carInfoBO = null;
        }
        return carInfoBO;
    }

    public static boolean isCarInOrder(@NonNull UserCarBO currentCar) {
        // A car counts as in order when it is flagged as an order, or when it has an order object
        // at any current step other than 5; with no flag and no order object the result is false.
        return currentCar.isOrder() || (currentCar.getOrderBO() != null && currentCar.getOrderBO().getCurrentStep() != 5);
    }

    /**
     * maprcare has new updates ?
     */
    public static boolean hasMapCareNewUpdate(String vin, CarUpdateInfoBO carUpdateInfoBO) {
        boolean hasUpdate = false;
        if (carUpdateInfoBO != null) {
            // Last-seen versions are stored per user and per VIN. This method only reads the
            // preference, so it keeps returning true until that key holds the reported version.
            String lastMapcareVersionPrefKey = "PREF_LAST_SEEN_MAPCARE_VERSION_" + vin;
            String savedMapCarPsaVersion = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastMapcareVersionPrefKey);
            // Unlike the RCC and NAC checks, a CurrentVersion status also qualifies here, and
            // status and version are compared ignoring case. Example: reported 2.1 with 2.0 or
            // nothing saved gives true, while saved 2.1 gives false.
            if (!TextUtils.isEmpty(carUpdateInfoBO.getUpdateVersion()) && ("CurrentVersion".equalsIgnoreCase(carUpdateInfoBO.getStatus()) || "UpdateAvailable".equalsIgnoreCase(carUpdateInfoBO.getStatus()))) {
                if (TextUtils.isEmpty(savedMapCarPsaVersion) || !carUpdateInfoBO.getUpdateVersion().equalsIgnoreCase(savedMapCarPsaVersion)) {
                    // current version differs from saved version
                    hasUpdate = true;
                }
            }
        }
        return hasUpdate;
    }

    /**
     * rcc has new updates ?
     */
    public static boolean hasRCCNewUpdate(String vin, CarUpdateInfoBO carUpdateInfoBO) {
        boolean hasUpdate = false;
        if (carUpdateInfoBO != null) {
            // Only an UpdateAvailable status qualifies; the key prefix keeps RCC versions separate
            // from map-care and NAC versions.
            String lastMapcareVersionPrefKey = "PREF_LAST_SEEN_RCC_VERSION_" + vin;
            String rccCurrentVersion = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastMapcareVersionPrefKey);
            if (!TextUtils.isEmpty(carUpdateInfoBO.getUpdateVersion()) && ("UpdateAvailable".equalsIgnoreCase(carUpdateInfoBO.getStatus()))) {
                if (TextUtils.isEmpty(rccCurrentVersion) || !carUpdateInfoBO.getUpdateVersion().equalsIgnoreCase(rccCurrentVersion)) {
                    // current version differs from saved version
                    hasUpdate = true;
                }
            }
        }
        return hasUpdate;
    }

    /**
     * NAC software has new updates ?
     */
    public static boolean hasNacSoftwareNewUpdate(String vin, CarUpdateInfoBO carUpdateInfoBO) {
        boolean hasUpdate = false;
        if (carUpdateInfoBO != null) {
            // Follows the same rule as hasRCCNewUpdate, under the NAC software key.
            String lastMapcareVersionPrefKey = "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_" + vin;
            String nacCurrentVersion = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastMapcareVersionPrefKey);
            if (!TextUtils.isEmpty(carUpdateInfoBO.getUpdateVersion()) && ("UpdateAvailable".equalsIgnoreCase(carUpdateInfoBO.getStatus()))) {
                if (TextUtils.isEmpty(nacCurrentVersion) || !carUpdateInfoBO.getUpdateVersion().equalsIgnoreCase(nacCurrentVersion)) {
                    // current version differs from saved version
                    hasUpdate = true;
                }
            }
        }
        return hasUpdate;
    }

    /**
     * NAC mapping has new updates ?
     */
    public static boolean hasNacMappingNewUpdate(String vin, CarUpdateInfoBO carUpdateInfoBO) {
        boolean hasUpdate = false;
        if (carUpdateInfoBO != null) {
            // Follows the same rule again under the NAC maps key, so software and map versions are
            // tracked separately.
            String lastMapcareVersionPrefKey = "PREF_LAST_SEEN_NAC_MAPS_VERSION_" + vin;
            String nacCurrentVersion = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), lastMapcareVersionPrefKey);
            if (!TextUtils.isEmpty(carUpdateInfoBO.getUpdateVersion()) && ("UpdateAvailable".equalsIgnoreCase(carUpdateInfoBO.getStatus()))) {
                if (TextUtils.isEmpty(nacCurrentVersion) || !carUpdateInfoBO.getUpdateVersion().equalsIgnoreCase(nacCurrentVersion)) {
                    // current version differs from saved version
                    hasUpdate = true;
                }
            }
        }
        return hasUpdate;
    }

}
