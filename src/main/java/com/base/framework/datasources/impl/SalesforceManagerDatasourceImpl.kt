/*
 * Loads Marketing Cloud connection settings from a JSON raw resource when the object is built,
 * then starts the Marketing Cloud SDK and writes user, car, profile, appointment and DS club
 * attributes to its registration manager. The constructor runs load, which fills salesforceData;
 * initSalesForce needs that data, records the SFID mode and the notification flag, and starts the
 * SDK. Its success callback sends opt-in, welcome and language attributes. The senders share
 * isOtherNotificationEnable as a gate, and MainTabActivity.SFID_ELIGIBILITY decides whether an
 * edit also sets the contact key (ACTIVE) or only plain attributes (ACTIVE_WITHOUT_SFID). Each
 * edit goes through MarketingCloudSdk.requestSdk, which hands the SDK instance to a callback.
 */
package com.base.framework.datasources.impl

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.SalesforceData
import com.base.domain.entities.UserMyM
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.SFIDExtraBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.salesforce.marketingcloud.InitializationStatus
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationManager.NotificationChannelIdProvider
import com.salesforce.marketingcloud.notifications.NotificationManager.NotificationLaunchIntentProvider
import com.salesforce.marketingcloud.notifications.NotificationMessage
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

class SalesforceManagerDatasourceImpl(private val context: Context,
                                      private val dbUserDataSource:DBUserDataSource,
                                      private val resourcesDataSource: ResourcesDataSource,
                                      private val sharedPreferenceDataSource: SharedPreferenceDataSource,
                                      private val cultureConfigurationContext: CultureConfigurationContext,
                                      private val firebaseCrashlytics:FirebaseCrashlytics) : SalesforceManagerDatasource {

    /**
     * Parsed connection settings; stays null when the raw resource is missing or empty, which
     * makes initSalesForce do nothing but log.
     */
    private var salesforceData: SalesforceData? = null


    //region PUBLIC


    private var isOtherNotificationEnable: Boolean = false
    /**
     * True only after initSalesForce sees ACTIVE; it is passed to the builder to delay
     * registration until a contact key is set.
     */
    private var isSFIDEnable: Boolean = false
    /**
     * Holds the SFID used as contact key under ACTIVE; it is fetched only in initSalesForce, so it
     * stays null until then and the contact key falls back to an empty string.
     */
    private var sfidExtraBO: SFIDExtraBO? = null

    /**
     * Year-month-day pattern with zero padding; every formatter built with it uses Locale.ENGLISH
     * so the digits do not change with the device locale.
     */
    private val FORMAT_DATE_DATA = "yyyy-MM-dd"
    private val WARRANTY_DATE = "WarrantyDate"
    private val DATE_OF_APPOINTMENT = "DateOfAppointment"
    private val WORKSHOP_NAME = "WorkshopName"
    private val DS_CLUB_PRIVILEGE = "DSClubPrivilege"
    private val CONTRACT_STATUS_DS_CLUB = "ContractStatusDSClub"

    /**
     * Raw resource name without extension; load resolves it to an id by name at runtime.
     */
    private val FILENAME = "marketingcloudsdkconfiguration"
    /**
     * Both eligibility values are compared against MainTabActivity.SFID_ELIGIBILITY; any other
     * value makes every sender skip its edit.
     */
    private val ACTIVE = "ACTIVE"
    private val ACTIVE_WITHOUT_SFID = "ACTIVE_WITHOUT_SFID"

    //salesforce
    private val CUSTAID = "CustAID"
    /**
     * Attribute keys written to the registration manager; renaming one writes to a different
     * remote attribute.
     */
    private val EMAILADDRESS = "EmailAddress"
    private val MYMOPTIN = "MyMOptIN"
    private val SALUTATION = "Salutation"
    private val LASTNAME = "LastName"
    private val FIRSTNAME = "FirstName"
    private val BRAND = "Brand"
    private val COUNTRY_LANGUAGE = "CountryLanguage"
    /**
     * Car attributes written by sendCarInfoSalesForce, with RealMileage also written alone by
     * sendRealMileageSalesForce.
     */
    private val VIN = "VIN"
    private val MODEL = "Model"
    private val REALMILEAGE = "RealMileage"


    /**
     * Running load here means salesforceData is set, or left null, before any other method can be
     * called, and isDataSalesforce reports that result.
     */
    init {
        load()
    }


    /**
     * Starts the SDK only when configuration was loaded, first copying the caller's notification
     * flag and SFID mode into the fields that every later sender reads.
     */
    override fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean) {
        // The user is read once here, and the init callback uses this same object even if the
        // stored user changes before the callback runs.
        val userBO = dbUserDataSource.getUserData()
        if (salesforceData != null) {
            // Under ACTIVE the SFID extra is fetched so that later edits can set it as the contact
            // key.
            if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE) {
                sfidExtraBO = BOUserService.getInstance(context).sfidExtraBO
                isSFIDEnable = true
            } else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                // Any eligibility value other than the two constants leaves isSFIDEnable and
                // sfidExtraBO as they were.
                isSFIDEnable = false
            }
            // Must be set before the SDK callback runs, because the callback's welcome and
            // language steps return early when it is false.
            this.isOtherNotificationEnable = isOtherNotificationEnable

            try {
                // Each missing configuration field falls back to the string "0", so the builder
                // always gets a non-null value.
                var builder = MarketingCloudConfig
                        .builder()
                        .setApplicationId(salesforceData?.appid ?: "0")
                        .setAccessToken(salesforceData?.accesstoken ?: "0")
                        .setSenderId(context.getString(R.string.gcmSenderIdSalesforce))
                        .setMarketingCloudServerUrl(salesforceData?.marketing_cloud_server_url
                                ?: "0")
                        .setMid(salesforceData?.mid ?: "0")
                        .setAnalyticsEnabled(true)
                        .setDelayRegistrationUntilContactKeyIsSet(isSFIDEnable)
                        .setPiAnalyticsEnabled(true)
                // The launch provider runs for each notification shown, and the channel provider
                // always returns the SDK's default channel.
                val options = NotificationCustomizationOptions.create(R.drawable.icon_notification_launcher,
                        NotificationLaunchIntentProvider { context, message: NotificationMessage? ->
                            val requestCode = Random().nextInt()
                            // A null or empty URL opens MainTabActivity; otherwise an ACTION_VIEW
                            // intent opens the URL. The random request code keeps separate
                            // PendingIntents apart, so FLAG_UPDATE_CURRENT does not overwrite
                            // another notification's intent.
                            return@NotificationLaunchIntentProvider if (TextUtils.isEmpty(message?.url())) {
                                PendingIntent.getActivity(
                                        context,
                                        requestCode,
                                        Intent(context, MainTabActivity::class.java),
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            } else {
                                PendingIntent.getActivity(
                                        context,
                                        requestCode,
                                        Intent(Intent.ACTION_VIEW, Uri.parse(message?.url())),
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            }
                        },
                        NotificationChannelIdProvider{ context, _ -> NotificationManager.createDefaultNotificationChannel(context) }
                )
                // On SUCCESS the callback first sends opt-in data (with the contact key under
                // ACTIVE), then the welcome profile, then the language. Any other status is only
                // logged.
                MarketingCloudSdk.init(
                        context,
                        builder.setNotificationCustomizationOptions(options).build(context),
                        {status ->
                            if (status.status() == InitializationStatus.Status.SUCCESS) {
                                Logger.get().d(javaClass, " ", "initSalesForce", "initSalesforce InitializationStatus success " + MarketingCloudSdk.getInstance()?.sdkState)
                                sendMyMOptINSalesForce(userBO, userMail)
                                welcomePushSalesForce(userBO, userMail)
                                sendCountryLanguageSalesForce()
                            } else {
                                Logger.get().d(javaClass, " ", "initSalesForce", "initSalesforce InitializationStatus error")
                            }
                        }
                )


            } catch (exception: Exception) {
                // Any exception from building the config or from init is logged and swallowed, so
                // callers cannot tell that the SDK did not start.
                Logger.get().d(javaClass, " ", "initSalesForce", "MarketingCloudSdk not init")
            }

        } else {
            Logger.get().d(javaClass, " ", "initSalesForce", "data null")
        }
    }

    /**
     * Overwrites the shared notification flag with isChecked, so every later sender follows the
     * new choice, and writes only MyMOptIN before trying the welcome push.
     */
    override fun sendMyMOptINSalesForce(isChecked: Boolean, userMail: String, userBO: UserMyM) {
        isOtherNotificationEnable = isChecked
        MarketingCloudSdk.requestSdk {marketingCloudSdk ->
            marketingCloudSdk.registrationManager?.let {

                if (isOtherNotificationEnable.toString().isEmpty()) {
                    isOtherNotificationEnable = false
                }
                // Under either eligibility value, only the opt-in attribute is written; the
                // contact key and identity fields are left untouched.
                if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                    val send = it.edit()
                            .setAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                            .commit()
                    Logger.get().d(javaClass, " ", "sendMyMOptINSalesForce", send.toString())

                }
            }
        }
        // Called outside the requestSdk callback, so it does not wait for the opt-in commit; it
        // returns without sending anything when the flag is now false.
        welcomePushSalesForce(userBO, userMail)
    }

    /**
     * Sends identity and opt-in for the init path; a null user is reported to Crashlytics instead
     * of throwing.
     */
    fun sendMyMOptINSalesForce(userBO: UserMyM?, userMail:String?) {
        userBO?.let {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {

                    if (isOtherNotificationEnable.toString().isEmpty()) {
                        isOtherNotificationEnable = false
                    }
                    // Under ACTIVE the contact key is set to the SFID, or to an empty string when
                    // no SFID extra was loaded; ACTIVE_WITHOUT_SFID sends the same attributes
                    // without a contact key.
                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE) {
                        val send = it.edit()
                                .setContactKey(sfidExtraBO?.sfid ?: "")
                                .setAttribute(CUSTAID, userBO.accountId ?: "")
                                .setAttribute(EMAILADDRESS, userMail ?: "")
                                .setAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                                .commit()

                        Logger.get().d(javaClass, " ", "sendMyMOptINSalesForce","SFID ACTIVE: " + send)

                    } else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = it.edit()
                                .setAttribute(CUSTAID, userBO.accountId ?: "")
                                .setAttribute(EMAILADDRESS, userMail ?: "")
                                .setAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                                .commit()
                        Logger.get().d(javaClass, " ", "sendMyMOptINSalesForce","SFID ACTIVE: " + send)

                    }
                }
            }
        }?: run {
            // Logging and recording a synthetic Throwable lets the missing user appear in
            // Crashlytics without crashing the app.
            firebaseCrashlytics.log("SalesforceManager-sendMyMOptINSalesForce - UserBO is null")
            firebaseCrashlytics.recordException(Throwable("UserBO is null"))
        }

    }


    /**
     * Sends the full profile once per account, and only while notifications are enabled and the
     * stored welcome flag for that account id is true.
     */
    private fun welcomePushSalesForce(userBO: UserMyM?, userMail:String?) {
        userBO?.let {
            if (!isOtherNotificationEnable) {
                return
            }
            if (!sharedPreferenceDataSource.isWelcomeSalesForce(userBO.accountId ?: "")) {
                return
            }
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {
                    // A null title becomes an empty string; a non-null title is sent as its
                    // toString text.
                    val salutation = userBO.title?.toString() ?: ""
                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE) {
                        val send = it.edit()
                                .setContactKey(sfidExtraBO?.sfid ?: "")
                                .setAttribute(CUSTAID, userBO.accountId ?: "")
                                .setAttribute(EMAILADDRESS, userMail)
                                .setAttribute(SALUTATION, salutation)
                                .setAttribute(LASTNAME, userBO.lastName ?: "")
                                .setAttribute(FIRSTNAME, userBO.firstName ?: "")
                                .setAttribute(BRAND, resourcesDataSource.currentBrandName)
                                .setAttribute(MYMOPTIN, true.toString())
                                .setAttribute(COUNTRY_LANGUAGE, cultureConfigurationContext.getCurrentLocale().language)
                                .commit()
                        Logger.get().d(javaClass, " ", "welcomePushSalesForce", "ACTIVE: $send")
                        // Stores the negation of the commit result for this account: a successful
                        // commit writes false and a failed one writes true. MyMOptIN is hard-coded
                        // to true because this point is reached only when the flag was true.
                        sharedPreferenceDataSource.setWelcomeSalesForce(!send, userBO.accountId ?: "")

                    } else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = it.edit()
                                .setAttribute(CUSTAID, userBO.accountId ?: "")
                                .setAttribute(EMAILADDRESS, userMail)
                                .setAttribute(SALUTATION, salutation)
                                .setAttribute(LASTNAME, userBO.lastName ?: "")
                                .setAttribute(FIRSTNAME, userBO.firstName ?: "")
                                .setAttribute(BRAND, resourcesDataSource.currentBrandName)
                                .setAttribute(MYMOPTIN, true.toString())
                                .setAttribute(COUNTRY_LANGUAGE, cultureConfigurationContext.getCurrentLocale().language)
                                .commit()
                        Logger.get().d(javaClass, " ", "welcomePushSalesForce", "ACTIVE_WITHOUT_SFID: $send")
                        sharedPreferenceDataSource.setWelcomeSalesForce(!send, userBO.accountId ?: "")


                    }
                }
            }
        }?: run {
            firebaseCrashlytics.log("SalesforceManager-welcomePushSalesForce - UserBO is null")
            firebaseCrashlytics.recordException(Throwable("UserBO is null"))
        }
    }

    /**
     * Sends only the language code of the current culture locale, for example "fr" for French. It
     * does nothing while notifications are disabled.
     */
    private fun sendCountryLanguageSalesForce() {
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {
                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = it.edit()
                                .setAttribute(COUNTRY_LANGUAGE, cultureConfigurationContext.getCurrentLocale().language)
                                .commit()
                        Logger.get().d(javaClass, " ", "welcomePushSalesForce", "ACTIVE_WITHOUT_SFID: $send")
                    }

                }
            }
        }
    }

    /**
     * Sends VIN, model and mileage, plus the warranty start date when one exists. It is gated by
     * the shared notification flag.
     */
    override fun sendCarInfoSalesForce(carBO: UserCarMergeBO) {
        if (isOtherNotificationEnable && carBO != null) {
            try {
                MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                    marketingCloudSdk.registrationManager?.let {

                        val vin = carBO.vin
                        // Model falls back to shortModel and then to an empty string, so MODEL is
                        // never set from null.
                        var model:String? = carBO.model
                        if (model == null) {
                            model = carBO.shortModel
                        }
                        if (model == null) {
                            model = ""
                        }

                        // Mileage is turned into text by string concatenation, for example 12345
                        // becomes "12345".
                        val realMileage = "" + carBO.mileage
                        var strWarrantyDate:String? = null
                        // Without a warranty start date, WarrantyDate is not sent at all rather
                        // than cleared, so any value sent earlier stays as it was.
                        carBO.warrantyStartDate?.let {warrantyStartDate ->
                            strWarrantyDate = SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH).format(warrantyStartDate)
                        }
                        var send = true
                        if ((MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                                        || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID)) {
                            send = if (strWarrantyDate != null) {
                                it.edit()
                                        .setAttribute(VIN, vin)
                                        .setAttribute(MODEL, model)
                                        .setAttribute(REALMILEAGE, realMileage)
                                        .setAttribute(WARRANTY_DATE, strWarrantyDate)
                                        .commit()
                            } else {
                                it.edit()
                                        .setAttribute(VIN, vin)
                                        .setAttribute(MODEL, model)
                                        .setAttribute(REALMILEAGE, realMileage)
                                        .commit()
                            }

                            Logger.get().d(javaClass, " ", "sendCarInfoSalesForce", "$send vin:$vin: model:$model:")
                        }
                    }
                }
            } catch (exception: Exception) {
                // Exceptions raised while requesting the SDK are logged as errors and not passed
                // on to the caller.
                Logger.get().e(javaClass, " ", "sendCarInfoSalesForce", "Exception : " + exception.message)
            }

        }
    }


    /**
     * Reads the stored user on each call; a null user sends empty strings for email and all name
     * fields.
     */
    override fun sendProfileInfoSalesForce() {
        val userBO = dbUserDataSource.getUserData()
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {

                    val salutation = userBO?.title?.toString() ?: ""
                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                            || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = it.edit()
                                .setAttribute(EMAILADDRESS, userBO?.email ?: "")
                                .setAttribute(SALUTATION, salutation)
                                .setAttribute(LASTNAME, userBO?.lastName ?: "")
                                .setAttribute(FIRSTNAME, userBO?.firstName ?: "")
                                .commit()
                        Logger.get().d(javaClass, " ", "sendProfileInfoSalesForce", "" + send)
                    }

                }
            }
        }
    }

    /**
     * Writes only RealMileage, and only when notifications are enabled and the eligibility is one
     * of the two handled values.
     */
    override fun sendRealMileageSalesForce(realMileage: String) {
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {
                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                            || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {

                        val send = it.edit()
                                .setAttribute(REALMILEAGE, realMileage ?: throw NullPointerException())
                                .commit()
                        Logger.get().d(javaClass, " ", "sendRealMileageSalesForce", "" + send)

                    }

                }
            }
        }
    }

    /**
     * A non-null appointment sets its date and workshop name; a null appointment clears both
     * attributes.
     */
    override fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?) {
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {

                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                            || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = if (dealerAppointmentBO != null) {
                            val simpleDateFormat = SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH)
                            // The date comes from the time slot start, for example formatted as
                            // year-month-day; a missing time slot sends an empty date.
                            val datAppointment = if (dealerAppointmentBO.timeSlotBO != null) simpleDateFormat.format(dealerAppointmentBO.timeSlotBO?.startAsDate) else ""
                            var workshop: String? = ""
                            // Workshop keeps its empty default when there is no dealer and can
                            // become null from the dealer name, which the setter below maps back
                            // to "".
                            dealerAppointmentBO.dealerBO?.let {dealerBO ->
                                workshop = dealerBO.name
                            }

                            it.edit()
                                    .setAttribute(DATE_OF_APPOINTMENT, datAppointment)
                                    .setAttribute(WORKSHOP_NAME, workshop ?: "")
                                    .commit()
                        } else {
                            it.edit()
                                    .clearAttribute(DATE_OF_APPOINTMENT)
                                    .clearAttribute(WORKSHOP_NAME)
                                    .commit()
                        }

                        Logger.get().d(javaClass, " ", "updateDealerAppointment", "" + send)


                    }
                }
            }
        }
    }

    /**
     * The status number is sent as decimal text, for example 2 becomes "2".
     */
    override fun sendContractStatusDSClub(contractStatusDSClub: Int) {
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {



                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                            || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {

                        val send = it.edit()
                                .setAttribute(CONTRACT_STATUS_DS_CLUB, contractStatusDSClub.toString())
                                .commit()
                        Logger.get().d(javaClass, " ", "sendContractStatusDSClub", "" + send)

                    }

                }
            }
        }
    }

    /**
     * The privilege is sent as the literal text "true" or "false".
     */
    override fun sendDSClubPrivilege(isDSClubPrivilege: Boolean) {
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk {marketingCloudSdk ->
                marketingCloudSdk.registrationManager?.let {

                    if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE
                            || MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        val send = it.edit()
                                .setAttribute(DS_CLUB_PRIVILEGE, if (isDSClubPrivilege) "true" else "false")
                                .commit()
                        Logger.get().d(javaClass, " ", "sendDSClubPrivilege", "sendContractStatusDSClub: $send")
                    }
                }
            }
        }
    }


    /**
     * Reports whether load parsed a configuration, which is the same check initSalesForce makes
     * before starting the SDK.
     */
    override fun isDataSalesforce(): Boolean {
        return salesforceData != null
    }
    //endregion



    private fun load() {
        // The resource is resolved through the context returned by cultureConfigurationContext
        // instead of the plain application context.
        val wrappedContext = cultureConfigurationContext.getWrappedContext(context.applicationContext)
        val jsonAsString = loadJSONfromRawResources(wrappedContext, FILENAME)
        // The configuration holds the access token, so only its size is logged
        Logger.get().d(javaClass, " ", "load", "jsonAsString length " + (jsonAsString?.length ?: 0))
        // A null or empty string leaves salesforceData null; a non-empty string is parsed by Gson
        // into SalesforceData.
        if (jsonAsString != null && jsonAsString.isNotEmpty()) {
            salesforceData = Gson().fromJson(jsonAsString,SalesforceData::class.java)
            Logger.get().d(javaClass, " ", "load", "salesforceData loaded")

        }
    }


    private fun loadJSONfromRawResources(ctx: Context, filenameWithoutExtension: String): String? {
        val jsonString:String?
        try {
            // getIdentifier returns 0 for an unknown name, and openRawResource(0) throws
            // NotFoundException, which is caught below and turned into null.
            val inputStream: InputStream = ctx.resources.openRawResource(ctx.resources.getIdentifier(filenameWithoutExtension,
                    "raw", ctx.packageName))
            jsonString = readFile(inputStream)
        } catch (e: Resources.NotFoundException) {
            Logger.get().e(javaClass, " ", "loadJSONfromRawResources", "File Not found :%s", e.message)
            return null
        }
        return jsonString
    }

    private fun readFile(inputStream: InputStream): String? {
        try {
            // Sizes the buffer from available() and fills it with a single read call, then decodes
            // the bytes as UTF-8.
            val buffer = ByteArray(inputStream.available())
            val bytesRead = inputStream.read(buffer)
            // A read of zero or fewer bytes is only logged; the buffer is still decoded and
            // returned, which gives an empty string when the stream reported no bytes.
            if (bytesRead <= 0) {
                Logger.get().e(javaClass, " ", "readFile", "Could not read file")
            }
            inputStream.close()
            return String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            // An IOException is logged and the method returns null, which load treats the same as
            // a missing file.
            Logger.get().e(javaClass, " ", "readFile","An error occured =>", e)
        }
        return null
    }
}
