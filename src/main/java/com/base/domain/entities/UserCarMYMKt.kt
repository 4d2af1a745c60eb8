/*
 * Converts car records from the user backend objects and from the vehicle API models into the
 * domain UserCarMYM, its head-unit type and its maker enum. The backend conversions copy fields
 * across one to one. The two API conversions first derive a VIN and an order flag through
 * getRealVin and getOrderState, and return null when neither a VIN nor an order id exists.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.SelectedVehicle
import com.base.data.datasources.boModels.VehiclesItem
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date
import java.util.Locale

const val TYPE_USER_CAR_ORDER = "USER_CAR_ORDER"

fun UserCarUINBO.toMym() = UserCarUINBOMYM(
    vin,
    uin,
    hwRefNum,
    swType,
    tcuModel,
    tcuRegion,
    tcuRelease,
    swVersion,
    protocol
)

/**
 * Arguments up to smartAppsProtocol are positional, so they must follow UserCarMYM's parameter
 * order; the later fields are passed by name. Null head-unit entries are dropped, and a null list
 * stays null.
 */
fun UserCarMergeBO.toMym() = UserCarMYM(
    vin,
    userEmail,
    name,
    model,
    shortModel,
    carMaker?.toMym(),
    brand,
    imageLocalName,
    urlVisuel,
    mileage,
    isSelected,
    lcdv,
    protocolsEligibility,
    listHeadUnitUIN?.mapNotNull { it?.toMym() }?.toMutableList(),
    pricePerLiter,
    isOrder,
    immat,
    orderId,
    orderBO?.toMym(),
    smartAppsProtocol,
    isReviewSubmitted = isReviewSubmitted,
    warrantyStartDate = warrantyStartDate,
    reviewMaxDate = reviewMaxDate,
    typeVehicle = typeVehicle,
    attributes = attributes
)

/**
 * Same mapping as the merge variant, but the review, warranty, vehicle type and attribute fields
 * are not passed, so they take UserCarMYM's defaults.
 */
fun UserCarBO.toMym() = UserCarMYM(
    vin,
    userEmail,
    name,
    model,
    shortModel,
    carMaker?.toMym(),
    brand,
    imageLocalName,
    urlVisuel,
    mileage,
    isSelected,
    lcdv,
    protocolsEligibility,
    listHeadUnitUIN?.mapNotNull { it?.toMym() }?.toMutableList(),
    pricePerLiter,
    isOrder,
    immat,
    orderId,
    orderBO?.toMym(),
    smartAppsProtocol
)

/**
 * The when is an expression over the enum, so it must stay exhaustive; a new maker constant needs
 * a matching branch here.
 */
fun EnumCarMaker.toMym() = when (this) {
    EnumCarMaker.DS -> EnumCarMakerMYM.DS
    EnumCarMaker.PEUGEOT -> EnumCarMakerMYM.PEUGEOT
    EnumCarMaker.CITROEN -> EnumCarMakerMYM.CITROEN
}

/**
 * Returns null when neither vin nor command is usable. Example: an empty vin and command "A1" give
 * a car with vin "A1", orderId "A1" and isOrder true. The brand is stored both as the enum and as
 * its name.
 */
fun SelectedVehicle.toMym(userEmail: String, brand: EnumCarMakerMYM): UserCarMYM? {
    val vin = getRealVin(vin, command)
    return if (vin != null) {
        // Passes the raw vin rather than the uppercased value, so the equality check in
        // getOrderState compares against the incoming text as it is.
        val state = getOrderState(this.vin, command)
        val protocolsEligibility = ArrayList<String>()
        // Each key is checked on its own, so several tags may be added, and the list keeps the
        // order of these checks; a null eligibility leaves the list empty rather than null.
        if (eligibility != null) {
            if (eligibility.contains("smartappsv1")) {
                protocolsEligibility.add("SMARTAPPS_V1")
            }
            if (eligibility.contains("bta")) {
                protocolsEligibility.add("BTA2")
            }
            if (eligibility.contains("scan")) {
                protocolsEligibility.add("scan")
            }
            if (eligibility.contains("start")) {
                protocolsEligibility.add("start")
            }
            if (eligibility.contains("nac")) {
                protocolsEligibility.add("NAC")
            }
            if (eligibility.contains("zar")) {
                protocolsEligibility.add("zar")
            }
            if (eligibility.contains("scanv2")) {
                protocolsEligibility.add("scanv2")
            }
            if (eligibility.contains("kuantic")) {
                protocolsEligibility.add("B9E")
            }
            if (eligibility.contains("connectedcam")) {
                protocolsEligibility.add("CONNECTED_CAM")
            }
            if (eligibility.contains("mapcare")) {
                protocolsEligibility.add("mapcare")
            }
            if (eligibility.contains("device_rcc")) {
                protocolsEligibility.add("device_rcc")
            }
            if (eligibility.contains("device_nac")) {
                protocolsEligibility.add("device_nac")
            }
            if (eligibility.contains("update_software_rcc")) {
                protocolsEligibility.add("update_software_rcc")
            }
            if (eligibility.contains("update_carto_nac")) {
                protocolsEligibility.add("update_carto_nac")
            }
            if (eligibility.contains("update_software_nac")) {
                protocolsEligibility.add("update_software_nac")
            }
            if (eligibility.contains("remotelev_demo")) {
                protocolsEligibility.add("remotelev_demo")
            }
            if (eligibility.contains("cea")) {
                protocolsEligibility.add("cea")
            }
            if (eligibility.contains("tmts")) {
                protocolsEligibility.add("tmts")
            }
            if (eligibility.contains("remotelev")) {
                protocolsEligibility.add("remotelev")
            }
            if (eligibility.contains("o2c")) {
                protocolsEligibility.add("o2c")
            }
            if (eligibility.contains("mobility_pass")) {
                protocolsEligibility.add("mobility_pass")
            }
            if (eligibility.contains("navcozar")) {
                protocolsEligibility.add("navcozar")
            }
            if (eligibility.contains("dimbo")) {
                protocolsEligibility.add("dimbo")
            }
            if (eligibility.contains("bsrf")) {
                protocolsEligibility.add("bsrf")
            }
        }
        // The warranty start date is given in seconds
        val warrantyStartDate = if (!warrantyStartDate.isNullOrEmpty())
            // Seconds are scaled to milliseconds, so "1600000000" becomes Date(1600000000000); a
            // non-numeric string makes toLong throw NumberFormatException.
            Date(warrantyStartDate.toLong() * 1000)
        else null

        // Every car built here is marked selected, and missing mileage or vehicle type default to
        // 0.
        UserCarMYM(
            vin = vin,
            userEmail = userEmail,
            name = null,
            model = null,
            shortModel = shortLabel,
            carMakerMYM = brand,
            brand = brand.name,
            imageLocalName = null,
            urlVisuel = visual,
            mileage = mileage?.value?.toLong() ?: 0,
            selected = true,
            lcdv = lcdv,
            protocolsEligibility = protocolsEligibility,
            listHeadUnitUIN = null,
            isOrder = state,
            immat = null,
            orderId = command,
            orderBOMyM = null,
            smartAppsProtocol = null,
            pricePerLiter = null,
            warrantyStartDate = warrantyStartDate,
            isReviewSubmitted = false,
            reviewMaxDate = null,
            attributes = attributes,
            typeVehicle = typeVehicle ?: 0
        )
    } else {
        null
    }
}

/**
 * Builds a minimal car holding only vin, email, short label, lcdv and order fields, with brand,
 * mileage and selection left null; it returns null under the same rule as the SelectedVehicle
 * variant.
 */
fun VehiclesItem.toMym(userEmail: String) = run {
    val vin = getRealVin(vin, command)
    if (vin != null) {
        val state = getOrderState(this.vin, command)
        UserCarMYM(
            vin = vin,
            userEmail = userEmail,
            name = null,
            model = null,
            shortModel = shortLabel,
            carMakerMYM = null,
            brand = null,
            imageLocalName = null,
            urlVisuel = null,
            mileage = null,
            selected = null,
            lcdv = lcdv,
            protocolsEligibility = null,
            listHeadUnitUIN = null,
            pricePerLiter = null,
            isOrder = state,
            immat = null,
            orderId = command,
            orderBOMyM = null,
            smartAppsProtocol = null,
            warrantyStartDate = null,
            isReviewSubmitted = false,
            reviewMaxDate = null,
            typeVehicle = 0,
            attributes = null
        )
    } else {
        null
    }
}

/**
 * Uppercases a non-empty vin and otherwise falls back to the order id: ("vf3ab", "C1") gives
 * "VF3AB", (null, "C1") gives "C1", and ("", "") gives null.
 */
fun getRealVin(vin: String?, command: String?): String? {
    return if (vin.isNullOrEmpty()) {
        if (command.isNullOrEmpty()) null else command
    } else {
        vin.uppercase(Locale.ROOT)
    }
}

/**
 * True only when a command exists and the vin is missing or equal to it: (null, "C1") and ("C1",
 * "C1") are true, while ("VF3", "C1") is false.
 */
fun getOrderState(vin: String?, command: String?): Boolean {
    return if (command.isNullOrEmpty()) {
        false
    } else {
        vin.isNullOrEmpty() || vin == command
    }
}
