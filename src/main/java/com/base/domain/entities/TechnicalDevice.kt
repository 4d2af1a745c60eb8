/*
 * Stores strings, one flag and a battery level that describe the device and application, with one
 * setter for each private field. Each setter overwrites the value it holds. The setters can be
 * called in any order and any number of times, and nothing here checks or combines the values.
 */
package com.base.domain.entities

// Write-only holder: values are set through the setters below and never read back here.
class TechnicalDevice {
    /**
     * The lateinit String fields have no value until their setter runs, and Kotlin throws
     * UninitializedPropertyAccessException if one is read before then.
     */
    private lateinit var OS: String
    private lateinit var applicationCulture: String
    private lateinit var deviceModel: String
    private lateinit var deviceLanguage: String
    /**
     * Unlike the lateinit fields, these two start with values, false and 0, so they can be read
     * even if their setters never run.
     */
    private var privacyIsEnabled: Boolean = false
    private var batteryLevel: Int = 0
    private lateinit var bluetoothState: String
    private lateinit var applicatioName: String
    private lateinit var applicationVersion: String
    private lateinit var sitecode: String
    private lateinit var boUrl: String
    private lateinit var brandIdUrl: String
    private lateinit var applicationCountry: String
    private lateinit var applicationLanguage: String

    fun setApplicationVersion(applicationVersion: String) {
        this.applicationVersion = applicationVersion
    }

    fun setApplicationLanguage(applicationLanguage: String) {
        this.applicationLanguage = applicationLanguage
    }

    fun setApplicationCulture(applicationCulture: String) {
        this.applicationCulture = applicationCulture
    }

    fun setDeviceLanguage(deviceLanguage: String) {
        this.deviceLanguage = deviceLanguage
    }

    fun setSitecode(sitecode: String) {
        this.sitecode = sitecode
    }

    /**
     * Any Int is stored as given, with no range check.
     */
    fun setBatteryLevel(batteryLevel: Int) {
        this.batteryLevel = batteryLevel
    }

    fun setApplicationCountry(applicationCountry: String) {
        this.applicationCountry = applicationCountry
    }

    fun setDeviceModel(deviceModel: String) {
        this.deviceModel = deviceModel
    }

    fun setPrivacyIsEnabled(privacyIsEnabled: Boolean) {
        this.privacyIsEnabled = privacyIsEnabled
    }

    fun setOS(OS: String) {
        this.OS = OS
    }

    fun setBluetoothState(bluetoothState: String) {
        this.bluetoothState = bluetoothState
    }

    fun setBoUrl(boUrl: String) {
        this.boUrl = boUrl
    }

    fun setApplicatioName(applicatioName: String) {
        this.applicatioName = applicatioName
    }

    fun setBrandIdUrl(brandIdUrl: String) {
        this.brandIdUrl = brandIdUrl
    }

}
