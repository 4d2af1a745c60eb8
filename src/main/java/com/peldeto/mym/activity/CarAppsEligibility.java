package com.peldeto.mym.activity;

import android.content.Context;
import android.text.TextUtils;

import com.peldeto.mym.R;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.service.UserProfileService;

import java.util.List;

/**
 * Decides from a user's cars whether smart-app features apply.
 */
public class CarAppsEligibility {
    private Context context;

    public CarAppsEligibility(Context context) {
        this.context = context;
    }

    /**
     * Algorithm which determine whether if apps features management interface
     * should be displayed according to car profile
     *
     * @return boolean
     */
    public boolean checkCarsEligibility(List<UserCarBO> listCars) {

        boolean isEligible = false;

        // Check if there is at least one car elligible to any smart app feature
        for (int i = 0; i < listCars.size(); i++) {
            // btaCarEligibility already returns 0 below level 2, so this compares against 1.
            if ((btaCarEligibility(listCars.get(i)) > 1) || scanCarEligibility(listCars.get(i)) || startCarEligibility(listCars.get(i))) {
                isEligible = true;
            }
        }
        return isEligible;
    }

    /**
     * Check if user car is compatible and if his contract as BTA contract is active
     * and has level >= 2
     *
     * @return level of bta service or 0 if car not eligible, no bta contract,
     * contract de-activated, level below 2 or App ID missing.
     */
    public int btaCarEligibility(UserCarBO selectedCar) {
        int btaLevel = 0;

        if (selectedCar != null && selectedCar.isBTACompatible()) {
            // Looks up the "bta" contract by the car's user email and VIN.
            UserContractBO btaContract = UserProfileService.getInstance(context).getUserContract(selectedCar.getUserEmail(), selectedCar.getVin(), "bta");
            // App ID is required as well
            if (btaContract != null && btaContract.isBTAActive() && btaContract.getLevel() > 1
                    && !TextUtils.isEmpty(context.getString(R.string.TrackMy_AppID))) {
                btaLevel = btaContract.getLevel();
            }
        }

        return btaLevel;
    }

    public boolean scanCarEligibility(UserCarBO selectedCar) {
        boolean hasScanCompatibility = false;

        if (selectedCar != null && selectedCar.isScanCompatible()) {
            hasScanCompatibility = true;
        }

        return hasScanCompatibility;
    }

    public boolean startCarEligibility(UserCarBO currentCar) {
        boolean isStartCompatible = false;

        if (currentCar != null && currentCar.isStartCompatible()) {
            isStartCompatible = true;
        }
        return isStartCompatible;
    }
}
