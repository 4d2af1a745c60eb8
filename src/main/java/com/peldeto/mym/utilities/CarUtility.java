/*
 * Vehicle checks: validating a VIN's length and character set, detecting I, O or Q in a VIN, and
 * asking eligibility questions about one car or about the user's car list held by MymService.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class CarUtility {

    /**
     * Checks the VIN length and characters.
     *
     * @param vin vin to verify
     * @return VIN format validation code
     */
    public static VIN_FORMAT_VALIDATION isVINformatValid(final String vin) {
        // Length is tested first: null or 16 characters gives INVALID_NB_OF_CHARACTER, while 17
        // characters with one lowercase letter gives INVALID_CHARACTERS.
        if (vin != null && vin.length() == 17) {
            // Accepts only uppercase letters besides I, O and Q, and digits.
            if (vin.matches("^[A-HJ-NPR-Z0-9]+$")) {
                return VIN_FORMAT_VALIDATION.OK;
            } else {
                return VIN_FORMAT_VALIDATION.INVALID_CHARACTERS;
            }
        } else {
            return VIN_FORMAT_VALIDATION.INVALID_NB_OF_CHARACTER;
        }
    }

    // check if vincode not contain forbidden letter I,O,Q
    public static boolean hasForbiddenChar(final String vincode) {
        // An empty string fails the one-or-more match and is reported as having a forbidden char;
        // a null argument throws because matches is called on it.
        return !vincode.matches("^[^IOQ]+$");
    }

    public static boolean isConnectedCarOrLevMock(final Context context, final UserCarBO vehicle) {
        // Any one of the three checks is enough, so with the demo flag on, every vehicle passes
        // whatever its eligibility.
        return MymUserCarBOEligibility.isConnectedCar(vehicle) || SharedPreferencesHelper.getInstance(context).isLevDemoEnabled() ||
                MymUserCarBOEligibility.isRemoteLevEligible(vehicle);
    }

    public static boolean isExistVINO2C() {
        boolean isExistO2C = false;
        final List<UserCarMergeBO> lstUserCar = MymService.getInstance().getUserCars();

        // Stops at the first O2C-eligible car; an empty car list returns false.
        for (final UserCarBO carBO : lstUserCar) {
            if (MymUserCarBOEligibility.isO2CEligible(carBO)) {
                isExistO2C = true;
                break;
            }
        }

        return isExistO2C;
    }

    @SuppressWarnings("unused")
    public static List<String> getLcdvs(final Context context) {
        final boolean isDSApp = UIUtils.isDS(context);
        List<String> lcdvLst = null;
        // Outside the DS app this returns null rather than an empty list, so callers must check
        // for null.
        if (isDSApp) {
            final List<UserCarMergeBO> listUserCar = MymService.getInstance().getUserCars();
            final Iterator<UserCarMergeBO> iter = listUserCar.iterator();
            // Sized to the car count, since it gets exactly one LCDV per car.
            lcdvLst = new ArrayList<>(listUserCar.size());
            while (iter.hasNext()) {
                final UserCarBO userCar = iter.next();
                lcdvLst.add(userCar.getLcdv());
            }
        }
        return lcdvLst;
    }

    /**
     * Enumeration used to get VIN format validation result
     **/
    public enum VIN_FORMAT_VALIDATION {OK, INVALID_NB_OF_CHARACTER, INVALID_CHARACTERS}
}
