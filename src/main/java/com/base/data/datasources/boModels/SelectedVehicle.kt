/*
 * Gson model for a selected vehicle record. Each JSON key maps through @SerializedName onto a
 * Kotlin property, sometimes under a different name such as "type_vehicle" to typeVehicle. Every
 * property is nullable with a null default, so a key missing from the payload leaves its property
 * null instead of failing. Nested data is held as a list of ServicesConnectedItem and one Mileage
 * object. The companion object holds string codes as constants.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor for this class.
 */
data class SelectedVehicle(

    @field:SerializedName("short_label")
    val shortLabel: String? = null,

    @field:SerializedName("warranty_start_date")
    val warrantyStartDate: String? = null,

    @field:SerializedName("success")
    val success: Boolean? = null,

    @field:SerializedName("visual")
    val visual: String? = null,

    @field:SerializedName("eligibility")
    val eligibility: List<String>? = null,

    @field:SerializedName("vin")
    val vin: String? = null,

    @field:SerializedName("attributes")
    val attributes: List<String>? = null,

    @field:SerializedName("lcdv")
    val lcdv: String? = null,

    @field:SerializedName("type_vehicle")
    val typeVehicle: Int? = null,

    @field:SerializedName("services_connected")
    val servicesConnected: List<ServicesConnectedItem>? = null,

    @field:SerializedName("mileage")
    val mileage: Mileage? = null,

    @field:SerializedName("oid_en_command")
    val oidEnCommand: String? = null,

    @field:SerializedName("command")
    val command: String? = null
) {

    /**
     * Each const val is inlined at compile time wherever it is used; SCAN_VEHICLE and
     * SCAN_VEHICLE_V2 hold different strings, "scan" and "scanv2".
     */
    companion object {
        const val MOBILITY_PASS_V2 = "mobility_pass"
        const val NAVCOZAR = "navcozar"
        const val KUANTIC = "kuantic"
        const val O2C = "o2c"
        const val TMTS = "tmts"
        const val START_VEHICLE = "start"
        const val SCAN_VEHICLE_V2 = "scanv2"
        const val SCAN_VEHICLE = "scan"
        const val MAPCARE = "mapcare"
        const val CONNECTED_CAM = "connectedcam"
        const val DIMBO = "dimbo"
        const val ZAR = "zar"
        const val REMOTELEV = "remotelev"
        const val NAC = "nac"
        const val CEA = "cea"
        const val BSRF = "bsrf"
        const val DEVICE_NAC = "device_nac"
        const val RCC_UPDATE_SOFTWARE = "update_software_rcc"
        const val NAC_UPDATE_CARTO = "update_carto_nac"
        const val NAC_UPDATE_SOFTWARE = "update_software_nac"
        const val DEVICE_RCC = "device_rcc"
        const val REMOTE_LEV_DEMO = "remotelev_demo"
        const val PROTOCOL_SMARTAPPS_V1 = "smartappsv1"
        const val PROTOCOL_BTA_V2 = "bta"
    }
}
