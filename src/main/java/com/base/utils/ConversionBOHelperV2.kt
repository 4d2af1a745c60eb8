/*
 * Builds a UserCarMergeBO from a vehicle-info response. It copies the VIN, visual, label, LCDV and
 * attributes, and stamps the given brand with its display name. It turns raw eligibility strings
 * into protocol tags and keeps the registration only when it differs from the VIN.
 */
package com.base.utils

import com.base.data.datasources.boModels.UserVehicleV2Success
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker

class ConversionBOHelperV2 {
    companion object {
        fun onGetVehicleV2InfoSuccess(
            userVehicle: UserVehicleV2Success,
            immat: String?,
            brand: EnumCarMaker
        ): UserCarMergeBO {
            val userVehicleBO = UserCarMergeBO()
            userVehicleBO.vin = userVehicle.userVehicleSuccess.vin
            userVehicleBO.carMaker = brand
            userVehicleBO.brand = brand.enumCarMakerToString()
            userVehicleBO.urlVisuel = userVehicle.userVehicleSuccess.visual
            userVehicleBO.shortModel = userVehicle.userVehicleSuccess.short_label
            userVehicleBO.lcdv = userVehicle.userVehicleSuccess.lcdv
            userVehicleBO.attributes = userVehicle.userVehicleSuccess.attributes
            val eligibilities = ArrayList<String>()
            // Values must match exactly, case included. "smartappsv1" becomes SMARTAPPS_V1, "bta"
            // becomes BTA2, and five others are copied as they are, in check order and once each:
            // ["NAC","bta","bta","xyz"] gives ["BTA2","NAC"].
            userVehicle.userVehicleSuccess.eligibility?.also { eligibilitiesList ->
                if (eligibilitiesList.contains("smartappsv1"))
                    eligibilities.add(PROTOCOL_SMARTAPPS_V1)
                if (eligibilitiesList.contains("bta"))
                    eligibilities.add(PROTOCOL_BTA2)
                if (eligibilitiesList.contains("o2c"))
                    eligibilities.add("o2c")
                if (eligibilitiesList.contains("dimbo"))
                    eligibilities.add("dimbo")
                if (eligibilitiesList.contains("nac"))
                    eligibilities.add("nac")
                if (eligibilitiesList.contains("NAC"))
                    eligibilities.add("NAC")
                if (eligibilitiesList.contains("bsrf"))
                    eligibilities.add("bsrf")
            }
            // The comparison ignores case, so immat "ab12" against VIN "AB12" is not assigned, and
            // neither is a null or empty immat.
            if (!immat.isNullOrEmpty() && !userVehicleBO.vin.equals(immat, true)){
                userVehicleBO.immat = immat
            }
            // A null eligibility list still gives an empty list here, never null.
            userVehicleBO.protocolsEligibility = eligibilities
            return userVehicleBO
        }

        // Display name of the car maker, null for unknown makers
        private fun EnumCarMaker.enumCarMakerToString(): String? {
            return when (this) {
                EnumCarMaker.CITROEN -> "Citro\u00ebn"
                EnumCarMaker.PEUGEOT -> "Peugeot"
                EnumCarMaker.DS -> "DS"
                else -> null
            }
        }
    }
}
