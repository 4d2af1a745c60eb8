/*
 * Builds the list of hub applications to show by loading every application for the brand from a
 * bundled raw resource and then removing the apps that the user's cars cannot use. getAppsForUser
 * keeps an app when at least one of the user's cars qualifies for it. getAppsForSelectedCar keeps
 * an app only when the given car qualifies, and it also always removes the rent app. Both methods
 * remove apps through removeApp, which compares each app's ID without regard to case against IDs
 * read from string resources. Track eligibility comes from isTrackMyCompliant, which looks up the
 * car's "bta" contract in the user profile service.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class HubAppsHelper {
    /**
     * The car repository is resolved from Koin when the helper is constructed.
     */
    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    private Context context;

    public HubAppsHelper(Context context) {
        // The application context is wrapped by the culture configuration, and every later
        // getString call for an app ID goes through this wrapped context.
        this.context = CultureConfigurationContext.getInstance().getWrappedContext(context.getApplicationContext());
    }

    public boolean isAppsAvailable() {
        // The resource is parsed again on each call, and the result is null when loading fails.
        List<Application> appsForBrand = getApplicationsForBrand();
        return appsForBrand != null && !appsForBrand.isEmpty();
    }

    public boolean isAppAvailable(String idApp) {
        List<Application> appsForBrand = getApplicationsForBrand();
        if (appsForBrand != null) {
            for (Application app : appsForBrand) {
                // The ID is compared without regard to case, and idApp must not be null.
                if (idApp.equalsIgnoreCase(app.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Application> getAppsForUser() {
        List<Application> applicationList = getApplicationsForBrand();
        // When the repository returns no list, the brand list is returned without any filtering.
        List<UserCarMergeBO> listUserCars = carRepository.listUserCarsMMX();
        if (listUserCars != null) {
            // Each flag starts true and is cleared as soon as any one car qualifies. For example,
            // with two cars where only the second supports Scan, the Scan app is kept. With an
            // empty car list, all five apps are removed.
            boolean removeStart = true;
            boolean removeScanV2 = true;
            boolean removeScan = true;
            boolean removeTrack = true;
            boolean isConnectedCamAvailable = false;
            for (UserCarBO userCar : listUserCars) {
                if (userCar.isStartCompatible()) {
                    removeStart = false;
                }
                if (userCar.isScanV2Compatible()) {
                    removeScanV2 = false;
                }
                if (userCar.isScanCompatible()) {
                    removeScan = false;
                }
                if (isTrackMyCompliant(userCar)) {
                    removeTrack = false;
                }
                // The connected cam app is kept only if some car lists "CONNECTED_CAM" in its
                // protocol eligibility.
                if (userCar.getProtocolsEligibility() != null && userCar.getProtocolsEligibility().contains("CONNECTED_CAM")) {
                    isConnectedCamAvailable = true;
                }
            }
            if (removeStart) {
                removeApp(context.getString(R.string.StartMy_AppID), applicationList);
            }
            if (removeScanV2) {
                removeApp(context.getString(R.string.ScanV2_AppID), applicationList);
            }
            if (removeScan) {
                removeApp(context.getString(R.string.ScanMy_AppID), applicationList);
            }
            if (removeTrack) {
                removeApp(context.getString(R.string.TrackMy_AppID), applicationList);
            }
            // Unlike in getAppsForSelectedCar, the rent app is not removed on this path.
            if (!isConnectedCamAvailable) {
                removeApp(context.getString(R.string.Connected_Cam_AppID), applicationList);
            }
        }

        return applicationList;
    }

    public List<Application> getAppsForSelectedCar() {
        UserCarMergeBO selectedCar = MMXCarHelper.getSelectedCar(context);
        if (selectedCar != null) {
            return getAppsForSelectedCar(selectedCar);
        }

        // When no car is selected, an empty list is returned instead of the full brand list.
        return Collections.emptyList();
    }

    /**
     * This runs the same five checks as getAppsForUser, but against this single car, so userCar
     * must not be null.
     */
    public List<Application> getAppsForSelectedCar(UserCarBO userCar) {
        List<Application> applicationList = getApplicationsForBrand();
        if (!userCar.isStartCompatible()) {
            removeApp(context.getString(R.string.StartMy_AppID), applicationList);
        }
        if (!userCar.isScanV2Compatible()) {
            removeApp(context.getString(R.string.ScanV2_AppID), applicationList);
        }
        if (!userCar.isScanCompatible()) {
            removeApp(context.getString(R.string.ScanMy_AppID), applicationList);
        }
        if (!isTrackMyCompliant(userCar)) {
            removeApp(context.getString(R.string.TrackMy_AppID), applicationList);
        }
        if (userCar.getProtocolsEligibility() == null || !userCar.getProtocolsEligibility().contains("CONNECTED_CAM")) {
            removeApp(context.getString(R.string.Connected_Cam_AppID), applicationList);
        }

        // Rent app is always hidden
        removeApp(context.getString(R.string.Rent_AppID), applicationList);

        return applicationList;
    }

    /**
     * The result is true only if the car is BTA compatible and its "bta" contract for the car's
     * email and VIN exists, is active, and has a level above 1. For example, an active contract at
     * level 1 gives false.
     */
    public boolean isTrackMyCompliant(UserCarBO userCar) {
        boolean removeTrack = true;
        if (userCar.isBTACompatible()) {
            UserContractBO trackMyContractBO = UserProfileService.getInstance()
                    .getUserContract(userCar.getUserEmail(), userCar.getVin(), "bta");
            if (trackMyContractBO != null && trackMyContractBO.isBTAActive() && trackMyContractBO.getLevel() > 1) {
                removeTrack = false;
            }
        }
        return !removeTrack;
    }

    private void removeApp(String idApp, List<Application> applicationList) {
        // Only the first matching entry is removed, and the list must support Iterator.remove.
        for (final Iterator<Application> it = applicationList.iterator(); it.hasNext(); ) {
            if (idApp.equalsIgnoreCase(it.next().getId())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Returns the first app whose ID matches without regard to case, or null if none matches.
     */
    private Application getAppById(String idApp, List<Application> applicationList) {
        for (Application app : applicationList) {
            if (idApp.equalsIgnoreCase(app.getId())) {
                return app;
            }
        }
        return null;
    }

    private List<Application> getApplicationsForBrand() {
        // Load the apps list from the raw resource
        ParserRessource parserRessource = new ParserRessource();
        HubApplication hubApplication = parserRessource.load(context, R.raw.apps, HubApplication.class);
        if (hubApplication != null) {
            // The applications list from the parsed hub is returned, and callers then remove
            // entries from it in place.
            return hubApplication.getHub().getApplications();
        }
        return null;
    }
}
