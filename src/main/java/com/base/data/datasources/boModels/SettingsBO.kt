/*
 * Holds a settings payload read from JSON through Gson, with each constructor property bound to
 * the key named in its SerializedName annotation. The settings are mostly feature switches and
 * matching URL, phone or identifier strings, plus a few counters, lists of nested objects and one
 * nested services object. Gson matches keys by exact, case-sensitive string, so a dotted key such
 * as "sams.navco.url" is one flat JSON member name and not a path into nested objects. The class
 * has no behaviour of its own; code that reads the settings reads these properties directly.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class SettingsBO(
    @SerializedName("eboutique.enable")
    var eboutiqueEnabled: Boolean,

    @SerializedName("eboutique.connectpacks_url")
    var eboutiqueConnectPacksURL: String,

    @SerializedName("eboutique.navco_url")
    var eboutiqueNavcoUrl: String,

    @SerializedName("sams.enable")
    var samsEnabled: Boolean,

    @SerializedName("sams.navco.url.enable")
    var samsNavcoEnabled: Boolean,

    @SerializedName("sams.navco.url")
    var samsNavcoURL: String,

    @SerializedName("sams.zar.url.enable")
    var samsZarEnabled: Boolean,

    @SerializedName("sams.zar.url")
    var samsZarURL: String,

    @SerializedName("sams.tmts.url.enable")
    var samsTmtsUrlEnable: Boolean,

    @SerializedName("sams.tmts.url")
    var samsTmtsUrl: String,

    @SerializedName("remotelev.enable")
    var remoteLevEnable: Boolean,

    @SerializedName("lev.souscription.url")
    var remoteLevUrl: String,

    @SerializedName("sso.url")
    var ssoUrl: String,

    @SerializedName("customerhelp.form_care_inapp")
    var custHelpFormInApp: Boolean,

    @SerializedName("assistance.brand.phone")
    var assistanceBrandPhone: String,

    @SerializedName("assistance.rsa.enable")
    var assistanceRsaEnable: Boolean,

    @SerializedName("assistance.rsa.phone")
    var assistanceRsaPhone: String,

    @SerializedName("assistance.rsa.type")
    var assistanceRsaTypes: List<AssistanceRsaType>,

    @SerializedName("assistance.rsa.status")
    var assistanceRsaStatuses: List<AssistanceRsaStatus>,

    @SerializedName("adsd")
    var adsd: Int,

    @SerializedName("recall_campaigns.enable")
    var recallCampaginEnable: Boolean,

    @SerializedName("onlyLastTrip.enable")
    var onlyLastTripEnable: Boolean,

    @SerializedName("o2c.enable")
    var o2cEnable: Boolean,

    @SerializedName("o2c.service.enable")
    var o2cServiceEnable: Boolean,

    @SerializedName("o2c.service.url")
    var o2cServiceURL: String,

    @SerializedName("o2c.boutique.enable")
    var o2cBoutiqueEnable: Boolean,

    @SerializedName("o2c.boutique.url")
    var o2cBoutiqueURL: String,

    @SerializedName("o2c.entretien.enable")
    var o2cEntretienEnable: Boolean,

    @SerializedName("o2c.entretien.url")
    var o2cEntretienURL: String,

    @SerializedName("o2c.phone.sos")
    var o2cPhoneSOS: String,

    @SerializedName("mobility.pass.enable")
    var mobilityPassV2Enable: Boolean,

    @SerializedName("mobility.pass.url")
    var mobilityPassV2Url: String,

    @SerializedName("carto_soft.enable")
    var brandUpdateEnable: Boolean,

    @SerializedName("ws_sams_myaccount.url")
    var samsMyaccountUrl: String,

    @SerializedName("carto_soft.url.windows")
    var brandUpdateWindowsURL: String,

    @SerializedName("carto_soft.url.mac")
    var brandUpdateMacURL: String,

    @SerializedName("mister_auto.url")
    var misterAutoUrl: String,

    @SerializedName("cta_cookie_policy")
    var cookiePolicyUrl: String,

    @SerializedName("url_privacy_policy")
    var privacyPolicyUrl: String,

    @SerializedName("scan_mycar.enable")
    var scanMyCarEnable: Boolean,

    @SerializedName("remote_access.enable")
    var remoteAccessEnable: Boolean,

    @SerializedName("updateCGU")
    var updateCGU: Long,

    @SerializedName("contact.non.care")
    var contactNonCare: Boolean,

    @SerializedName("log_incident.url")
    var logIncidentURL: String,

    @SerializedName("send_2_nav.enable")
    var sendToNavEnable: Boolean,

    @SerializedName("services")
    var services: BOServices,

    @SerializedName("contact.form")
    var contactForm: String,

    @SerializedName("promoted_services")
    var promotedServices: List<PromotedServices>,

    @SerializedName("dealer_locator.enable")
    var dealerLocatorEnable: Boolean,

    @SerializedName("chargingtipsfaq.enable")
    var chargingTipsFaqEnable: Boolean,

    @SerializedName("findmycar.enable")
    var findMyCarEnable: Boolean,

    @SerializedName("smartapps.enable")
    var smartAppsEnable: Boolean,

    @SerializedName("dimbo.enable")
    var dimboEnable: Boolean,

    @SerializedName("dimbo_webview.enable")
    var dimboInWebviewEnable: Boolean,

    @SerializedName("financeContract.finance_url")
    var contractFinance: String,

    @SerializedName("financeContract.assurance_url")
    var contractInsurance: String,

    @SerializedName("prdv.params")
    var prdvParams: String,

    @SerializedName("lcvstellantis")
    var lcvstellantis: Boolean,
    @SerializedName("prdv.url")
    var prdvUrl: String,

    @SerializedName("typePRDV")
    var prdvType: String,

    @SerializedName("ws_ocr_aws.enable")
    var ocrAwsEnable: Boolean?,

    @SerializedName("appSalesforce")
    var appSalesForceSFID: String,
   
    @SerializedName("ChargerLocatorService.enable")
    var isChargeLocatorServiceEnable:Boolean?,

    @SerializedName("ChargerLocatorService.url")
    var chargeLocatorServiceURL: String,

    @SerializedName("ChargerLocatorService.icon")
    var chargeLocatorServiceIcon:String,

    @SerializedName("ChargerLocatorService.AppName")
    var chargeLocatorServiceAppName:String,

    @SerializedName("ChargerLocatorService.AppID")
    var chargeLocatorServiceAppID:String,

    @SerializedName("ChargerLocatorService.PackageName")
    var chargeLocatorServicePackageName:String,

    @SerializedName("customerhelp.enable")
    var customerHelpEnable:Boolean,

    @SerializedName("customerhelp.url_faq")
    var customerHelpFAQ:String,

    @SerializedName("customerhelp.tel_rlc")
    var customerHelpTel:String,

    @SerializedName("customerhelp.email_rlc")
    var customerHelpEmail:String,

    @SerializedName("clubv2")
    var clubV2Enable:Boolean?,

    @SerializedName("club_url")
    var clubURL:String,

    @SerializedName("clubv2Cgu")
    var clubV2CGU:String,

    @SerializedName("clubv2Unsubscribe")
    var clubv2Unsubscribe:String,

    @SerializedName("rent_enable")
    var rentEnable:Boolean?,

    @SerializedName("urlRent")
    var rentURL:String,

    @SerializedName("valet")
    var valet:Boolean?,

    @SerializedName("urlValet")
    var valetURL:String,

    @SerializedName("RemoteAcces")
    var remoteAccess:Int,

    @SerializedName("fulldigital.enable")
    var fullDigital: Boolean,



    )
