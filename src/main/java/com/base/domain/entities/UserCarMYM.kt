package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import java.util.Date

data class UserCarMYM(
    val vin: String,
    val userEmail: String?,
    val name: String?,
    val model: String?,
    val shortModel: String?,
    val carMakerMYM: EnumCarMakerMYM?,
    val brand: String?,
    val imageLocalName: String?,
    val urlVisuel: String?,
    var mileage: Long?,
    val selected: Boolean?,
    val lcdv: String?,
    val protocolsEligibility: MutableList<String>?,
    val listHeadUnitUIN: MutableList<UserCarUINBOMYM>?,
    var pricePerLiter: Float?,
    val isOrder: Boolean?,
    val immat: String?,
    val orderId: String?,
    var orderBOMyM: OrderBOMyM?,
    var smartAppsProtocol: String?,
    var warrantyStartDate: Date? = null,
    var isReviewSubmitted: Boolean = false,
    var reviewMaxDate: Date? = null,
    var typeVehicle: Int = 0,
    var attributes: List<String>? = emptyList(),
    var isSync: Boolean = false
) {

    /**
     * Used where the car is shown as text; a null short model prints as an empty string.
     */
    override fun toString(): String {
        return this.shortModel ?: ""
    }

    /**
     * Converts this car into the MMX merge business object
     */
    fun toMMX(): UserCarMergeBO {
        val bo = UserCarMergeBO()
        bo.setVin(vin)
        bo.setUserEmail(userEmail)
        bo.setName(name)
        bo.setModel(model)
        bo.setShortModel(shortModel)
        bo.setCarMaker(carMakerMYM?.toMMX())
        bo.setBrand(brand)
        bo.setImageLocalName(imageLocalName)
        bo.setUrlVisuel(urlVisuel)
        // Null mileage, selection, price and order flags are sent to the merge object as 0, false,
        // 0f and false, so a missing value cannot be told apart from a real zero or false after
        // conversion.
        bo.setMileage(mileage ?: 0L)
        bo.setSelected(selected ?: false)
        bo.setLcdv(lcdv)
        bo.setProtocolsEligibility(protocolsEligibility)
        // Each head unit is converted one by one. A null list stays null rather than becoming an
        // empty list.
        bo.setListHeadUnitUIN(listHeadUnitUIN?.map { it?.toMMX() })
        bo.setPricePerLiter(pricePerLiter ?: 0f)
        bo.setIsOrder(isOrder ?: false)
        bo.setImmat(immat)
        bo.setOrderId(orderId)
        bo.setOrderBO(orderBOMyM?.toMMX())
        bo.setSmartAppsProtocol(smartAppsProtocol)
        bo.setWarrantyStartDate(warrantyStartDate)
        bo.setReviewSubmitted(isReviewSubmitted)
        bo.setReviewMaxDate(reviewMaxDate)
        bo.setAttributes(attributes)
        bo.setTypeVehicle(typeVehicle)
        bo.setSync(isSync)
        return bo
    }

    /**
     * SmartApps V1 service is compatible with the vehicle
     *
     * @return True if SmartApps V1 service protocol is available for this vehicle, false otherwise
     */
    fun isSmartAppsV1Compatible(): Boolean {
        // Either the "SMARTAPPS_V1" or the "altran" entry enables V1. Matching is exact and
        // case-sensitive.
        return protocolsEligibility != null &&
                (
                        protocolsEligibility.contains("SMARTAPPS_V1") ||
                                protocolsEligibility.contains("altran"))
    }

    /**
     * SmartApps V2 service is compatible with the vehicle
     *
     * @return True if SmartApps V2 service protocol is available for this vehicle, false otherwise
     */
    fun isSmartAppsV2Compatible(): Boolean {
        // Either the "SMARTAPPS_V2" or the "cea" entry enables V2. Both V1 and V2 can be true for
        // the same car.
        return protocolsEligibility != null &&
                (
                        protocolsEligibility.contains("SMARTAPPS_V2") ||
                                protocolsEligibility.contains("cea"))
    }

    /**
     * BTA 2 service is compatible with the vehicle
     *
     * @return True if BTA 2 service protocol is available for this vehicle, false otherwise
     */
    fun isBTACompatible(): Boolean {
        return protocolsEligibility != null && protocolsEligibility.contains(
            "BTA2"
        )
    }

    fun hasNac(): Boolean {
        return protocolsEligibility != null && protocolsEligibility.contains("NAC")
    }

    /**
     * None of the protocols are available for this user car
     *
     * @return true if no protocol is available, false otherwise
     */
    fun isNoneCompatible(): Boolean {
        // Treats the car as incompatible when the protocol list is null or empty, or when it names
        // none of the SmartApps V1/V2 or BTA2 protocols. "NAC", "scan", "scanv2" and "start" do
        // not count here, so a car with only those still reports none compatible.
        return protocolsEligibility.isNullOrEmpty() ||
                (
                        !protocolsEligibility!!.contains("SMARTAPPS_V1") &&
                                !protocolsEligibility.contains("SMARTAPPS_V2") &&
                                !protocolsEligibility.contains("BTA2") &&
                                !protocolsEligibility.contains("altran") &&
                                !protocolsEligibility.contains("cea")
                        )
    }

    fun isScanCompatible(): Boolean {
        return protocolsEligibility != null && protocolsEligibility.contains(
            "scan"
        )
    }

    /**
     * "scanv2" is a separate entry, so a car with only "scanv2" is not scan compatible and the
     * reverse.
     */
    fun isScanV2Compatible(): Boolean {
        return protocolsEligibility != null && protocolsEligibility.contains(
            "scanv2"
        )
    }

    fun isStartCompatible(): Boolean {
        return protocolsEligibility != null && protocolsEligibility.contains(
            "start"
        )
    }
}
