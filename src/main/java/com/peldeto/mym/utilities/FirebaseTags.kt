/*
 * Holds tables of named string constants, grouped into nested objects: page names, event labels,
 * message types, custom events, callees, event categories and event actions. Each object also has
 * one lookup method. Callers can reference a constant directly, which the compiler inlines into
 * the call site. They can also pass a constant's name as a string to that object's getTagBy
 * method, which reads the object's public static fields by reflection and returns the value whose
 * name matches. Each lookup searches only its own object, and no object shares state with another.
 * A name with no match is returned unchanged, so an unknown key becomes the tag itself.
 */
package com.peldeto.mym.utilities

import java.lang.reflect.Field

/**
 * The outer class only groups the nested objects and has no members of its own. Its private
 * constructor stops any instance of it being created, and none is needed because everything is
 * reached through the nested objects.
 */
class FirebaseTags private constructor() {

    /**
     * Page-name tags, resolved by name through getTagByName. Each const val here compiles to a
     * public static final field on this object's class, and that is what the reflection lookup
     * finds. A plain val or var added here would become a private field behind a getter, and
     * getTagByName would not find it. Because const values are inlined at compile time, changing a
     * value needs the callers that reference it directly to be recompiled.
     */
    object PageName {
        /**
         * Many constants in this object share one value, so a value cannot be traced back to a
         * single name. Only the name-to-value direction is one-to-one, and it is the only
         * direction the lookup supports.
         */
        const val HUB_APPS = " "
        const val SHOW_MAINTENANCE = " "
        const val SHOW_MAINTENANCE_PSA = " "
        const val SHOW_MAINTENANCE_MANUALLY = " "
        const val SHOW_MAINTENANCE_INPDENDENT = " "
        const val MAINTENANCE = " "
        const val MAINTENANCE_DETAIL = " "
        const val MAINTENANCE_PERFORM = " "
        const val MAINTENANCE_PERFORM_TAB = " "
        const val MAINTENANCE_TODO = " "
        const val MAINTENANCE_ALERT_DETAIL = " "
        const val SHOW_TECHNICAL_CHECK_PERFORM = " "
        const val TECHNICAL_CHECK_DETAIL = " "
        const val MOBILITY_PASS_V1 = " "
        const val MOBILITY_PASS_V2 = " "
        const val OFFERS = " "
        const val PRDV_AGENDA = " "
        const val PRDV_INTERVENTION = " "
        const val PRDV_DEALER_LOCATOR = " "
        const val PRDV_CONTACT = " "
        const val REMOTELEV = " "
        const val CONNECTED_SERVICES = " "
        const val CONNECTED_SERVICES_SMARTAPPS_TUTO = " "
        const val CONNECTED_SERVICES_EBOUTIQUE = " "
        const val CONNECTED_SERVICES_CODE_SECURE = " "
        const val PRDV_WEBVIEW = " "
        const val VERSIONING = " "
        const val QUOTATION_WEBVIEW = " "
        /**
         * The notification page values form a path. Each deeper screen's value is its parent's
         * value plus a slash and one more segment. For example, MY_NOTIFICATIONS_ALERT_SKIP is
         * mynotifications/alert-details, the value of MY_NOTIFICATIONS_ALERT_DETAIL, followed by
         * /skip-form. EventAction.CLICK_ALERT_OPTIONS and CLICK_ALERT_SKIP_CONFIRMATION are
         * written out as extensions of these same paths. Changing a value here does not update
         * those copies.
         */
        const val MY_NOTIFICATIONS = "mynotifications"
        const val MY_NOTIFICATIONS_ALERT_APPOINTMENT = "mynotifications/appointment-details"
        const val MY_NOTIFICATIONS_ALERT_DETAIL = "mynotifications/alert-details"
        const val MY_NOTIFICATIONS_ALERT_SKIP = "mynotifications/alert-details/skip-form"
        const val ACCOUNT_CHANGEPASSWORD_CONFIRMATION = " "
        const val ACCOUNT_CHANGEEMAIL = " "
        const val ACCOUNT_CHANGEEMAIL_CONFIRMATION = " "
        const val ACCOUNT_EDIT = " "
        const val ADD_VEHICLE = " "
        const val ADD_VEHICLE_VIN = " "
        const val ADD_VEHICLE_SCAN_VIN = " "
        const val PRDV_RECAP = " "
        const val ADVISOR_REVIEW = " "
        const val QUOTATION_SAVE = " "
        const val QUOTATION_REMINDER = " "
        const val QUOTATION_INTERVENTION = " "
        const val DRABEFEN_SMS = " "
        const val DEVIS_DEALER_LOCATOR = " "
        const val ALERT_DETAILS = " "
        const val NOTIFICATION_SETTING = " "
        const val ORDER = " "
        const val PRDV_REMINDER = " "
        const val ACCOUNT = " "
        const val CONTACT = " "
        const val DS_SERVICES = " "
        const val DS_SERVICES_VALET_PARKING = " "
        const val NAVIGATION_ESHOP = " "
        const val NAVIGATION_SERVICES = " "
        const val CHECKVIN = " "
        const val DEALER_LOCATOR = " "
        const val DEALER_LOCATOR_DETAILS = " "
        const val USER_MENU = " "
        const val SERVICE_BANNER = " "
        const val SERVICE_DISCOVERY_BANNER = " "
        const val SEND2NAV = " "
        const val SEND2NAV_PRIVACY = " "
        const val DRIVING_DATA = " "
        const val ONBOARDING = " "
        const val APP_HOME = " "
        const val PRDV_REMINDER_EDIT_IMPOSSIBLE = " "
        const val PRDV_REMINDER_EDIT_INTERVENTION_DELETED = " "
        const val PASSWORD_RESET = " "
        const val LOGIN = " "
        const val SCAN_MY_CAR_PAGE = " "
        const val CONNECTED_OBJECTS_PAIRING = " "
        const val MYACCOUNT_RESET = " "
        const val CONNECTED_OBJECTS_ADD = " "
        const val CONNECTED_OBJECTS_DASHBOARD = " "
        const val REGISTER_ACCOUNT_SUCCESS = " "
        const val PASSWORD_RESET_SUCCESS = " "
        const val MYACCOUNT_RESET_CONFIRMATION = " "
        const val ACCOUNT_ACTIVATION_SUCCESS = " "
        const val ACCOUNT_CHANGEPASSWORD = " "
        /**
         * getTagByName("SERVICES") matches this constant, ignoring case, and returns services.
         * Here the returned text equals the lowercase form of the name that was passed in.
         */
        const val SERVICES = "services"
        const val SHOW_DIMBO_DIALOG = " "
        const val CONNECTION_CGU = " "
        const val VEHICLEPAGE = " "
        const val VEHICLEPAGE_DOCUMENTATION = " "
        const val VEHICLEPAGE_DOCUMENTATION_INDICATORS = " "
        const val VEHICLEPAGE_DOCUMENTATION_APPS = " "
        const val VEHICLEPAGE_CONTRACT = " "
        const val DS_CLUB = " "
        const val REGISTER_ACCOUNT = " "
        const val APP_TUTO = " "
        const val ACCOUNT_ACTIVATION = " "
        const val MYACCOUNT_CHANGE_NUMBER = " "
        const val MYACCOUNT_CHANGE_PIN = " "
        const val MYACCOUNT_CHANGE_PIN_CONFIRMATION = " "
        const val MYACCOUNT_DELETE_NUMBER = " "
        const val MYACCOUNT_DELETE_NUMBER_CONFIRMATION = " "
        const val MYACCOUNT_DELETE_NUMBER_FAILURE = " "
        const val SETTINGS_NOTIFICATIONS = " "
        const val SETTINGS_UNITS = " "
        const val SETTINGS_DRIVING = " "
        const val SETTINGS_AUDIENCE = " "
        const val CONTACT_FORM = " "
        const val CONTACT_FORM_SUBMISSION = " "
        const val CONTACT_FORM_SUCCESS = " "
        const val PRDV_REMINDER_EDIT_SUCCESS = " "
        const val SERVICE_SUBSCRIPTION_NO_CONTRAT = " "
        const val SERVICE_SUBSCRIPTION_WITH_CONTRAT = " "
        const val SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1 = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1 = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2 = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR = " "
        const val SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL = " "
        const val HOME_REMOTELEV_CHARGE = " "
        const val HOME_REMOTELEV_CLIM = " "
        const val HOME_FREE2MOVE_INSTALL = " "
        const val HOME_FREE2MOVE_SERVICES = " "
        const val CONNECTION_CGU_SHARE = " "
        const val DRIVING_DATA_CATEGORIES = " "
        const val DRIVING_DATA_TRIPS = " "
        const val DRIVING_DATA_GRAPH = " "
        const val DRIVING_DATA_DETAILS = " "
        const val OV_MAINTENANCE = " "
        const val SETTINGS = " "
        const val VEHICLEPAGE_FINANCE_SERVICES = " "
        const val VIDEOHELP_PLAYLIST = " "
        const val VIDEOHELP_PLAYLIST_DETAIL = " "
        const val VIDEOHELP_PLAYLIST_VIDEO = " "

        /**
         * The blank lines only group the O2C dealer-locator and O2C home names visually. The
         * lookup sees field names alone, so the grouping has no effect on matching.
         */
        const val O2C_DEALER_LOCATOR_ATELIER_CITROEN = " "
        const val O2C_DEALER_LOCATOR_ATELIER_MY_AMI = " "
        const val O2C_DEALER_LOCATOR_FAVORITE_MY_AMI = " "
        const val O2C_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI = " "

        const val O2C_HOME = " "
        const val O2C_HOME_TUTORIAL_CNX = " "
        const val O2C_HOME_TUTORIAL_CNX_DONGLE = " "
        const val O2C_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX = " "
        const val O2C_HOME_POP_IN_BLE_OR_GPS_OFF = " "
        const val O2C_HOME_POP_IN_AMI_INACTIVITY = " "
        const val O2C_HOME_DISCOVERY = " "
        const val O2C_HOME_POP_IN_FAILED_CNX = " "
        const val O2C_HOME_POP_IN_IMPOSSIBLE_LOADING = " "
        const val O2C_HOME_SUCCESS_FULL_CNX = " "
        const val O2C_HOME_ON_BOARDING = " "

        @Throws(IllegalAccessException::class)
        fun getTagByName(tag:String) : String {
            // Starts from the input, so a name matching no field is returned as given. For
            // example, getTagByName("UNKNOWN_PAGE") returns UNKNOWN_PAGE.
            var nameTag : String = tag
            // Inside the object, this::class.java is PageName's own class. getFields returns its
            // public fields, including inherited ones: every const val above, plus the public
            // static INSTANCE field that Kotlin generates for an object. A tag equal to instance,
            // in any case, therefore matches that field, and the method returns the object's
            // toString text.
            val fields: Array<Field> = this::class.java.fields
            // Matching ignores case and compares the input with the constant's name, not its
            // value. For example, getTagByName("my_notifications") matches MY_NOTIFICATIONS and
            // returns mynotifications. The loop never stops early, so every field is checked. If
            // two names ever differed only in case, the last one in the array would win, and
            // getFields does not guarantee an order.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                // For a static field, Field.get ignores the receiver it is given, so passing the
                // Class object still reads the constant's value. toString then turns that value
                // into the returned string.
                nameTag = field.get(PageName::class.java).toString()
            }}

            // Returns either the matched value or the untouched input. When a value equals its own
            // name in lowercase, the caller cannot tell the two outcomes apart, as the SERVICES
            // example shows.
            return nameTag
        }


    }

    /**
     * Event-label tags, resolved by getTagByLabel. Several names here also appear in EventCategory
     * or EventAction, such as SCAN_VIN_CLICK, SMARTAPPS_CONNECTION and CLICK_BACKUP_BUTTON. Each
     * object's lookup searches only its own fields. So the same name string can resolve to a
     * different value depending on which object's method is called.
     */
    object EventLabel {
        const val OPEN_REGISTER_PHONE_PAGE = " "
        const val OPEN_REGISTER_PHONE_STEP_1 = " "
        const val OPEN_TRUST_NUMBER_PAGE = " "
        const val OPEN_SERVICE_VALET_FORM = " "
        const val OPEN_CHARGE = " "
        const val OPEN_CLIM = " "
        const val OPEN_INFO_CONSENT = " "
        const val OPEN_WEB_CGU_CONTROL = " "
        const val CALL_BRAND = " "
        const val OPEN_CAR_REMOTE_ACTIVATION = " "
        const val CALL_DEALER = " "
        const val ACCEPT_CONSENT = " "
        const val DENIED_CONSENT =" "
        const val OPEN_KUANTIC = " "
        const val OPEN_ONLYYOU_INFO_WEBVIEW =" "
        const val CLICK_BACKUP_BUTTON = " "
        const val CLICK_CVS_BUTTON = " "
        const val SET_MILEAGE = " "
        const val MODE_COST = " "
        const val MODE_DISTANCE = " "
        const val MODE_DURATION = " "
        const val MODE_CONSOMPTION = " "
        const val LAUNCH_CLIM = " "
        const val STOP_CLIM = " "
        const val EDIT_KM_VEHICULE = " "
        const val DELETE_CAR = " "
        const val SHOW_SHARE_MENU = " "
        const val SHOW_AGENDA = " "
        const val CLICK_INFO_TRIP_BUTTON = " "
        const val CONFIRM_CLUB_EVENT_BOOKING = " "
        const val CALL_DSVALET = " "
        const val LABEL_MAINTENANCE_MY_DECLARATION_DELETE = " "
        const val CONFIRM_CLUB_BENEFIT_POPIN = " "
        const val CONFIRM_CLUB_BENEFIT_FORM = " "
        const val OPEN_O2C_SERVICES = " "
        const val OPEN_O2C_BOUTIQUE = " "
        const val OPEN_O2C_SOS = " "
        /**
         * The NOTIFICATION_PROCESS_ and NOTIFICATION_GENERATE_ names are repeated with the same
         * spelling in EventAction. Passing one of these names to getTagByLabel or to
         * getTagByAction reads that object's own constant.
         */
        const val NOTIFICATION_PROCESS_FUEL_LEVEL = " "
        const val NOTIFICATION_PROCESS_FUEL_PRICE = " "
        const val NOTIFICATION_PROCESS_NEW_TRIPS = " "
        const val NOTIFICATION_PROCESS_MAINTENANCE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_GENERATE_FUEL_LEVEL = " "
        const val NOTIFICATION_GENERATE_FUEL_PRICE = " "
        const val NOTIFICATION_GENERATE_NEW_TRIPS = " "
        const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_CLICK_FUEL_TYPE = " "
        const val FORM_CONFIRM = " "
        const val AUTHORIZE_ACCOUNT = " "
        const val LOGIN_ACCOUNT = " "
        const val ACTIVATE_LOW_FUEL_BUTTON = " "
        const val ACTIVATE_FUEL_PRICE_BUTTON = " "
        const val ACTIVATE_NEW_TRIPS_BUTTON = " "
        const val ACTIVATE_NOTIFICATION_COMMERCIAL = " "
        const val ACTIVATE_MAINTENANCE_BUTTON = " "
        const val ACTIVATE_REMOTE_CHARGE = " "
        const val ACTIVATE_INSTANT_CHARGE = " "
        /**
         * The lookup compares the whole name, so the double underscore here must be passed as
         * written. DESACTIVATE_LOW_FUEL_BUTTON with a single underscore matches nothing in this
         * object and comes back unchanged.
         */
        const val DESACTIVATE__LOW_FUEL_BUTTON = " "
        const val DESACTIVATE_FUEL_PRICE_BUTTON = " "
        const val DESACTIVATE_NEWTRIPS_BUTTON = " "
        const val DESACTIVATE_MAINTENANCE_BUTTON = " "
        const val DESACTIVATE_NOTIFICATION_COMMERCIAL = " "
        const val ACTIVATE_COMMERCIAL_BUTTON = " "
        const val DESACTIVATE_COMMERCIAL_BUTTON = " "
        const val OPEN_ADD_VEHICLE = " "
        const val ACTIVATE_BTA = " "
        const val OPEN_APP_NOTATION = " "
        const val APP_RATING_LATER = " "
        const val APP_RATING_NEVER = " "
        const val APP_RATING_OPEN_STORE = " "
        const val OPEN_APP_TRACKMY = " "
        const val DELETE_QUOTATION = " "
        const val OPEN_ADVISOR = " "
        const val CALL_ASSISTANCE = " "
        const val ACTIVATE_CHARGE_INTERRUPTION_BUTTON = " "
        const val ACTIVATE_CHARGE_END_BUTTON = " "
        const val DESACTIVATE_CHARGE_INTERRUPTION_BUTTON = " "
        const val DESACTIVATE_CHARGE_END_BUTTON = " "
        const val CALL_DS_RENT = " "
        const val DELETE_CATEGORY = " "
        const val DELETE_CAR_INORDER = " "
        const val SHOW_MENU = " "
        const val OPEN_O2C_CONNECT_TO_MY_AMI = " "
        const val OPEN_O2C_DISCOVERY = " "
        const val OPEN_O2C_CLICK_BUY = " "
        const val OPEN_O2C_CLICK_F2M_INSTALL_SERVICES = " "
        const val OPEN_O2C_CALL_THIS_GARAGE = " "
        const val OPEN_O2C_CALL_THIS_SERVICE_VALET = " "
        const val OPEN_O2C_MAKE_APPOINTMENT = " "
        const val OPEN_O2C_CHOOSE_THIS_GARAGE = " "
        const val OPEN_O2C_DO_NO_DISPLAY = " "
        const val OPEN_O2C_CLICK_FIND_TERMINAL = " "
        const val OPEN_O2C_CLICK_CHECK = " "
        const val OPEN_O2C_CLICK_CONTACT_US = " "
        const val OPEN_O2C_CLICK_DATA_OK = " "
        const val OPEN_O2C_CLICK_LEARN_MORE = " "
        const val OPEN_O2C_CLICK_CONNECT = " "
        const val OPEN_O2C_DATA_OK = " "
        const val ACTIVATE_LOGS_CHECKBOX = " "
        const val ACTIVATE_TRIPS_CHECKBOX = " "
        const val ACTIVATE_DSCLUB = " "
        const val CLOSE_CONTACTFORM_POPIN = " "
        const val OPEN_CONTACTFORM = " "
        const val OPEN_CONTACTFORM_CONFIRMATION_PAGE = " "
        const val OPEN_DEALERAPPOINTMENT_REMINDER = " "
        const val OPEN_ALERTS = " "
        const val OPEN_APPOINTMENT = " "
        const val OPEN_APP = " "
        const val MERGE_TRIPS = " "
        const val RESET_USER_MODIFICATIONS = " "
        const val OPEN_CONTACT = " "
        const val OPEN_CONNECTED_SERVICES_TMTS = " "
        const val OPEN_CONNECTED_SERVICES = " "
        const val CALL_ONLYYOU = " "
        const val SAVE_USER_ACCOUNT_MODIFICATIONS = " "
        const val SAVE_USER_PASSWORD_MODIFICATIONS = " "
        const val OPEN_SECURE_CODE = " "
        const val EMAIL_DEALER = " "
        const val CLOSE_CONNECTEDSERVICES_PROMOTION = " "
        const val OPEN_CONTACTFORM_SECONDEPOPIN = " "
        const val OPEN_CONTACTFORM_SUBMISSION_PAGE = " "
        const val OPEN_CONTACTFORM_PAGE = " "
        const val OPEN_ASSISTANCE_FORM = " "
        const val FILTER_SERVICES = " "
        const val OPEN_REGISTER = " "
        const val OPEN_LOCATION_MAP = " "
        const val OPEN_DEALER_LOCATOR = " "
        const val OPEN_MAP_ITINERARY = " "
        const val RELOAD_HISTORY_TRIPS = " "
        const val RELOAD_LATEST_TRIPS = " "
        const val OPEN_FLEXILEASE_RENT = " "
        const val RIDE_SENT = " "
        const val OPEN_PREF_DEALER = " "
        const val OPEN_DRIVING_SERVICES = " "
        const val OPEN_CLIENT_EMAIL = " "
        const val SELECT_LANGUAGE =" "
        const val OPEN_O2C_MAINTENANCE = " "
        const val OPEN_QUOTATION = " "
        const val NACMAP_UPDATE_DOWNLOAD = " "
        const val NACMAP_UPDATE_HELP = " "
        const val NACSOFT_UPDATE_HELP = " "
        const val NACSOFT_UPDATE_DOWNLOAD = " "
        const val MAPCARE_UPDATE_HELP = " "
        const val MAPCARE_UPDATE_DOWNLOAD = " "
        const val RCC_UPDATE_HELP = " "
        const val RCC_UPDATE_DOWNLOAD = " "
        const val OPEN_PASSWORD_RESET = " "
        const val OPEN_MOBILITY_PASS_V2 = " "
        const val SCHEDULE_CLIM = " "
        const val OPEN_CONFIRMATION_PAGE = " "
        const val OPEN_CLUB_EVENTS = " "
        const val OPEN_CLUB_EVENT_DETAIL = " "
        const val OPEN_CLUB_BENEFIT_DETAIL = " "
        const val OPEN_PARTNER_SITES = " "
        const val OPEN_CLUB_BENEFITS = " "
        const val REGISTER = " "
        const val LOGOUT = " "
        const val EDIT_USER_EMAIL_MODIFICATIONS = " "
        const val EDIT_PRDV_DATE = " "
        const val OPEN_POPIN_CONFIRMATION = " "
        const val SEND_DEALER_REVIEW_VN = " "
        const val SEND_PRODUCT_REVIEW = " "
        const val SEND_DEALER_REVIEW_APV = " "
        const val SET_CAR_POSITION = " "
        const val EDIT_PRDV_INTERVENTION = " "
        const val OPEN_ACTIVATION_MAIL = " "
        const val ADD_AGENDA = " "
        const val OPEN_ASSISTANCE_MAP_FOLLOWUP = " "
        const val OPEN_ASSISTANCE_DESCRIPTION_PAGE = " "
        const val OPEN_ASSISTANCE_FOLLOWUP_PAGE = " "
        const val OPEN_ASSISTANCE_DETAIL = " "
        const val OPEN_UNIVERS = " "
        const val OPEN_FINANCE_WEBVIEW = " "
        const val OPEN_FILTERS = " "
        const val OPEN_CONNECT_KEY_PAGE = " "
        const val FORM_CONFIRM_WITH_COST = " "
        const val FORM_CONFIRM_WITH_COMMENT = " "
        /**
         * These names carry the TRIPS segment, while EventAction's matching constants are named
         * ERROR_MERGE_DIFFERENT_SOURCES and so on. Passing one object's name to the other object's
         * lookup therefore finds no field and returns the input.
         */
        const val ERROR_MERGE_TRIPS_DIFFERENT_SOURCES  = " "
        const val ERROR_MERGE_TRIPS_NOTSUCCESSIVE = " "
        const val ERROR_MERGE_TRIPS_ONLYONE = " "
        const val ERROR_MERGE_TRIPS_CATEGORYFILTER = " "
        const val OPEN_ESHOP = " "
        const val INSTALL_FREE2MOVE_SERVICES = " "
        const val OPEN_CHECK_NOELIGIBLE = " "
        const val OPEN_CHECK_ELIGIBLE = " "
        const val ADD_CATEGORY = " "
        const val CLICK_DL_TRIP_BUTTON = " "
        const val CLICK_DRIVINGBACKUP_BUTTON = " "
        const val CLICK_IMPORT_BUTTON = " "
        const val EVENT_CYCLING_CONNECTION = " "
        const val LABEL_DIMBO_CALL_DEALER = " "
        const val LABEL_DIMBO_OPEN_CONNECTED_SERVICES = " "
        const val LABEL_DIMBO_OPEN_SAMS_WEBVIEW = " "
        /**
         * Unlike most labels here, the alert-list filter labels hold readable lowercase values.
         * The value is not always the name's last word. For example,
         * getTagByLabel("label_open_alert_list_filter_security") returns safety, and
         * LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ gives not-read.
         */
        const val LABEL_OPEN_ALERT_LIST_FILTER_ALL = "all"
        const val LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE = "maintenance"
        const val LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ = "not-read"
        const val LABEL_OPEN_ALERT_LIST_FILTER_SECURITY = "safety"
        /**
         * more-options is the last segment of EventAction.CLICK_ALERT_OPTIONS, which is
         * mynotifications/alert-details plus /more-options. That path is written out in full
         * there, so changing this value does not change it.
         */
        const val LABEL_OPEN_ALERT_OPTIONS = "more-options"
        /**
         * The skip-reason labels are looked up like the rest. For example,
         * getTagByLabel("LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER") returns no-owner.
         */
        const val LABEL_OPEN_ALERT_SKIP_REASON_BRAND = "appointment-brand"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT = "no-light"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER = "no-owner"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA = "appointment-no-psa"
        const val LABEL_OPEN_ALERT_SKIP_REASON_OTHER = "other"
        const val LABEL_OPEN_MAINTENANCE_CALENDAR = " "
        const val LABEL_OPEN_MAINTENANCE_INDEPENDENT = " "
        const val LABEL_OPEN_MAINTENANCE_MANUALLY = " "
        const val LABEL_OPEN_MAINTENANCE_PSA = " "
        /**
         * open-sams is also the last segment of EventAction.CLICK_MY_SERVICES_OPEN_SAMS. The two
         * strings are separate literals, and neither is built from the other.
         */
        const val LABEL_OPEN_SAMS = "open-sams"
        /**
         * These four names are spelled LABlE with a lowercase l. Because lookup ignores case,
         * LABLE_SEND2NAV_CAR_CONNECT and lable_send2nav_car_connect both match.
         * LABEL_SEND2NAV_CAR_CONNECT does not match, and it comes back unchanged.
         */
        const val LABlE_SEND2NAV_CAR_CONNECT = " "
        const val LABlE_SEND2NAV_DELETE_LOCATION = " "
        const val LABlE_SEND2NAV_SELECT_LOCATION = " "
        const val LABlE_SEND2NAV_SHARE_LOCATION = " "
        const val MODE_MODIFICATION = " "
        const val O2C_NOTIF_CHARGE_ACTIVATE_BUTTON = " "
        const val O2C_NOTIF_CHARGE_DESACTIVATE_BUTTON = " "
        const val OPEN_ADVISOR_FORM = " "
        const val OPEN_ASSURANCE_WEBVIEW = " "
        const val OPEN_AUDIENCEOPTIN_PAGE = " "
        const val OPEN_CHECK_VIN = " "
        const val OPEN_CLUB_BOOKING_FORM = " "
        const val OPEN_CONNECT_KEY_ONBOARDING_PAGE = " "
        const val OPEN_DESCRIPTION_SCAN = " "
        const val OPEN_ERROR_PAGE = " "
        const val OPEN_FAQ = " "
        const val OPEN_FILESELECTION_MENU = " "
        const val OPEN_HELP_KM = " "
        const val OPEN_HELP_VIN = " "
        const val OPEN_LOGIN = " "
        const val OPEN_OPTINVALIDATION_PAGE = " "
        const val OPEN_RENEW_SAMS_NAVCO = " "
        const val OPEN_RENEW_SAMS_NAVCOZAR = " "
        const val OPEN_RENEW_SAMS_RLEV = " "
        const val OPEN_RENEW_SAMS_TMTS = " "
        const val OPEN_RENEW_SAMS_ZAR = " "
        const val OPEN_VALET_CARD = " "
        const val OPEN_WEBVIEW_SAMS_NAVCO = " "
        const val OPEN_WEBVIEW_SAMS_NAVCOZAR = " "
        const val OPEN_WEBVIEW_SAMS_RLEV = " "
        const val OPEN_WEBVIEW_SAMS_TMTS = " "
        const val OPEN_WEBVIEW_SAMS_ZAR = " "
        const val PROCCEED_OPTIN_GA = " "
        const val RETURN_PREVIOUS_PAGE = " "
        const val SCAN_MY_CAR_EVENT_LABEL = " "
        const val SCAN_VIN_CLICK = " "
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val SCAN_VIN_PICTURE_RESTART = " "
        const val SCROLL_CLUB_COUPON = " "
        const val SELECT_ADD_VEHICLE = " "
        const val SELECT_VEHICLE = " "
        const val SET_CATEGORY = " "
        const val SET_DEALER_PREFERRED = " "
        const val SET_FUEL_COST_CAR = " "
        const val SET_FUEL_COST_TRIP = " "
        const val SET_FUEL_COST_TRIPS = " "
        const val SET_PERIOD = " "
        const val SMARTAPPS_CONNECTION = " "
        const val SMARTAPPS_NEWTRIPS = " "
        const val SWITCH_OPTIN_GA = " "

        @Throws(IllegalAccessException::class)
        fun getTagByLabel(tag:String) : String {
            // Defaults to the input, so an unmatched label name is returned exactly as passed in.
            var nameLabelTag : String = tag
            // Gets EventLabel's public fields: its const vals and the generated INSTANCE field.
            // Only these fields can match, so a non-const property would never be found.
            val fields: Array<Field> = this::class.java.fields
            // Compares the name ignoring case against every field, with no early exit, the same
            // rule getTagByName uses.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                // Field.get ignores its receiver for a static field, so the Class argument plays
                // no part in the read.
                val value = field.get(EventLabel::class.java)
                nameLabelTag = value.toString()
                // Unlike the other lookups, this one writes the matched field's name and value to
                // standard output on every match. For example, it prints "Value of EventLabel
                // Field LABEL_OPEN_SAMS is open-sams". The printed line does not affect the
                // returned value.
                println("Value of EventLabel Field ${field.name} is $value")
            }}

            // Returns the matched value, or the input when no field name matched.
            return nameLabelTag
        }
    }

    /**
     * Holds a single constant. getTagByMessageType("maintenance") in any case returns
     * MAINTENANCE's value, and every other name except instance comes back unchanged.
     */
    object MessageType {
        const val MAINTENANCE = " "

        /**
         * Same reflection lookup as in PageName, limited to MessageType's own public fields.
         */
        @Throws(IllegalAccessException::class)
        fun getTagByMessageType(tag:String) : String {
            // Starts from the input so that a miss returns the caller's string unchanged.
            var messageTypeTag : String = tag
            val fields: Array<Field> = this::class.java.fields
            // The name match ignores case, so Maintenance and MAINTENANCE both select the one
            // constant.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                messageTypeTag = field.get(MessageType::class.java).toString()
            }}

            // Returns the constant's value on a match, otherwise the input.
            return messageTypeTag
        }
    }

    /**
     * Also holds a single MAINTENANCE constant. PageName, MessageType and Callee each declare
     * their own MAINTENANCE field as well. The value a caller gets for that name depends on which
     * object's lookup it calls.
     */
    object CustomEvent {
        const val MAINTENANCE = " "

        /**
         * Reads CustomEvent's public static fields and returns the value whose name matches,
         * ignoring case.
         */
        @Throws(IllegalAccessException::class)
        fun getTagByCustomEvent(tag:String) : String {
            // A name with no matching field falls through to this initial value, the unchanged
            // input.
            var customEvent : String = tag
            val fields: Array<Field> = this::class.java.fields
            // Every field is visited, including the generated INSTANCE, so instance as input
            // yields the object's toString text.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                customEvent = field.get(CustomEvent::class.java).toString()
            }}

            // Returns either the matched value or the input.
            return customEvent
        }
    }

    /**
     * A third single-constant object with the same shape and the same lookup rules as MessageType
     * and CustomEvent.
     */
    object Callee {
        const val MAINTENANCE = " "

        @Throws(IllegalAccessException::class)
        fun getTagByCallee(tag:String) : String {
            // Initialised to the input, so unknown names are returned unchanged.
            var callee : String = tag
            val fields: Array<Field> = this::class.java.fields
            // The receiver given to Field.get is ignored for this static field, and the value is
            // turned into text with toString.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                callee = field.get(Callee::class.java).toString()
            }}

            // Returns the matched value, or the input on a miss.
            return callee
        }
    }

    /**
     * Event-category tags, resolved by getTagByCategory. A few values are written out in readable
     * form: mynotifications, send2nav, user-profile-settings and myservices. MY_NOTIFICATIONS
     * holds the same text as PageName.MY_NOTIFICATIONS. SEND2NAV is the first segment of
     * EventAction.SEND2NAV_POPIN_RENEWAL.
     */
    object EventCategory {
        const val LOGIN = " "
        const val REGISTER_ACCOUNT = " "
        const val DS_SERVICES_VALET_PARKING = " "
        const val RESET = " "
        const val REMOTELEV = " "
        const val MAINTENANCE_PERFORM = " "
        const val MAINTENANCE_PERFORM_TAB = " "
        const val TECHNICALCHECK_DETAIL = " "
        const val CYCLING = " "
        const val DRIVING = " "
        const val ADVISOR_REVIEW = " "
        const val QUOTATION_REMINDER_DETAIL = " "
        const val NOTIFICATION = " "
        /**
         * A separate field from PageName.MY_NOTIFICATIONS that happens to hold the same text.
         * Editing one leaves the other as it was.
         */
        const val MY_NOTIFICATIONS = "mynotifications"
        const val ORDER = " "
        const val CONTACT_ASSISTANCE_ERROR_PAGE = " "
        const val CONTACT_ASSISTANCE_CONFIRMATION_PAGE = " "
        const val VEHICLEPAGE_DOC_VIDEO_CATEGORIES_LIST_VIDEO = " "
        const val VEHICLEPAGE_FINANCE_SERVICES = " "
        const val ASSISTANCE_DETAIL_PAGE = " "
        const val EVENT_MAINTENANCE_PERFORM_MANUALLY = " "
        const val DRIVING_FILTERS = " "
        const val DRIVING_TRIPSDETAIL = " "
        const val DRIVING_GRAPH = " "
        const val DRIVING_CATEGORY = " "
        const val DRIVING_TRIPS_LOADERS = " "
        const val DRIVING_TRIPS_EDITION_MODE = " "
        const val ASSISTANCE_MAP_FOLLOWUP = " "
        //SEND2NAV
        const val SEND2NAV = "send2nav"
        const val HOME_VALET = " "
        const val DEALER_LOCATOR = " "
        const val CONNECTED_SERVICES_BTA = " "
        const val CONNECTED_SERVICES_RLEV = " "
        const val CONNECTED_SERVICES_TMTS = " "
        const val CONNECTED_SERVICES_NAVCO = " "
        const val CONNECTED_SERVICES_ZAR = " "
        const val CONNECTED_SERVICES_NAVCOZAR = " "
        const val CONNECTED_SERVICES_DRIVING_DATA = " "
        const val CONNECTED_SERVICES_AFTER_SALES_DIMBO = " "
        const val CONNECTED_SERVICES_SAMS = " "
        const val DSCLUB = " "
        const val HOME = " "
        const val NO_CONNECTED_DATA = " "
        const val ADVISOR_PRODUCT_REVIEW = " "
        /**
         * Matched by this exact spelling, with case aside. MAINTENANCE_EDIT finds no field here
         * and is returned unchanged.
         */
        const val MAINTEANCE_EIDT = " "
        const val NO_VEHICLE = " "
        const val RCC = " "
        const val NAC_SOFTWARE = " "
        const val NAC_MAPPING = " "
        const val MAPCARE = " "
        const val CATEGORY_LEV = " "
        const val CATEGORY_CHECK_VIN = " "
        const val APP_RATING = " "
        const val CONTACT_ASSISTANCE = " "
        const val CONTACT_ASSISTANCE_MAP = " "
        const val CONTACT_ASSISTANCE_FORM = " "
        /**
         * getTagByCategory("user_profile") returns user-profile-settings. The value's words differ
         * from the name, so callers must pass the name; passing user-profile-settings finds no
         * field and returns that text as given.
         */
        const val USER_PROFILE = "user-profile-settings"
        const val CHANGE_PASSWORD = " "
        const val CHANGE_EMAIL = " "
        const val SETTINGS = " "
        const val SETTING_NOTIFICATION = " "
        const val ONBOARDING = " "
        const val APPOINTEMENT_REMINDER_DETAIL = " "
        const val HEADER = " "
        const val HOME_REMINDER_PERFORM = " "
        const val SHARE_DRIVING_DATA_BIN_ICON = " "
        const val INSCRIPTION = " "
        const val SHARE_DRIVING_DATA_ICON = " "
        const val HOME_FIND_MY_CAR = " "
        const val HOME_DSCLUB_OPTINPAGE = " "
        const val HOME_UNIVERS = " "
        const val HOME_LAST_MILE_GUIDANCE = " "
        const val SETTINGS_DRINGINBACKUP = " "
        const val HOME_ALERTS = " "
        const val ANALYTICS_CONSENT = " "
        const val HOME_CONTACT = " "
        const val CONTACT_DEALER = " "
        const val HOME_TRACK_MY = " "
        const val HOME_ASSISTANCE_BANNER = " "
        const val HOME_CONNECTEDSERVICES_PROMOTION = " "
        const val HOME_DSCLUB_VALET = " "
        const val HOME_VALET_DELIVERY = " "
        const val HOME_VALET_PICKUP = " "
        const val HOME_DIMBO = " "
        const val HOME_KUANTIC = " "
        const val HOME_ONLYYOU_INFO = " "
        const val HOME_ONLYYOU = " "
        const val MAINTENANCE_REMINDER_PERFORM = " "
        const val MAINTENANCE_ALERTS = " "
        const val TECHNICALCHECK_PERFORM = " "
        const val MAINTENANCE_STEP = " "
        const val MAINTENANCE_TODO = " "
        const val SMARTAPPS = " "
        /**
         * The SCAN_VIN_ names also appear in EventAction with the same spelling, and four of them
         * appear in EventLabel. Which value a name yields depends on the lookup that is called.
         */
        const val SCAN_VIN_CLICK = " "
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_FAILED = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val CONTACTFORM_POPIN = " "
        const val CONTACTFORM_POPIN_2 = " "
        const val CONTACTFORM_FORM = " "
        const val CONTACTFORM_BRAND = " "
        const val CONTACTFORM_UPLOAD = " "
        const val ADD_CAR = " "
        const val MOBILITY_PASS_V2 = " "
        const val LOGIN_MIRE = " "
        const val SCAN_MY_CAR_CATEGORY = " "
        const val CONTACT_BRAND = " "
        const val DEALER_LOCATOR_DEALER = " "
        const val DEALER_LOCATOR_DETAILS = " "
        const val DEALER_LOCATOR_FILTERS = " "
        const val DSCLUB_BENEFIT = " "
        const val DSCLUB_EVENT = " "
        const val DS_SERVICES_RENT = " "
        const val FLEXILEASE = " "
        const val HOME_O2C_ASSOCIATE = " "
        const val HOME_O2C_BOUTIQUE = " "
        const val HOME_O2C_CONNECT = " "
        const val HOME_O2C_DISCONNECTED = " "
        const val HOME_O2C_DISCOVERY = " "
        const val HOME_O2C_ERCS_SELECTED = " "
        const val HOME_O2C_F2M = " "
        const val HOME_O2C_GARAGE_DETAIL_SHEET = " "
        const val HOME_O2C_MAINTENANCE = " "
        const val HOME_O2C_ON_BOARDING = " "
        const val HOME_O2C_POP_IN_FAILED_CNX = " "
        const val HOME_O2C_PRDV_ERCS_SELECTED = " "
        const val HOME_O2C_PRDV_RI_SELECTED = " "
        const val HOME_O2C_RI_SELECTED = " "
        const val HOME_O2C_SERVICES = " "
        const val HOME_O2C_SOS = " "
        const val HOME_O2C_TUTORIAL_CONX = " "
        const val MENU = " "
        const val MY_APPS = " "
        const val MY_SERVICES = "myservices"
        const val SETTINGS_AUDIENCE_PAGE = " "
        const val SETTINGS_DRIVING = " "
        const val VEHICLEPAGE = " "
        @Throws(IllegalAccessException::class)
        fun getTagByCategory(tag:String) : String {
            // Starts from the input so that a name matching no field is returned as given.
            var nameCategoryTag : String = tag
            val fields: Array<Field> = this::class.java.fields
            // Compares each field name with the input, ignoring case, and keeps scanning after a
            // match.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                // The Class argument is ignored for a static field. The constant's value is
                // converted with toString and replaces the default.
                nameCategoryTag = field.get(EventCategory::class.java).toString()
            }}

            // Returns the category value on a match, otherwise the unchanged input.
            return nameCategoryTag
        }
    }

    /**
     * Event-action tags, resolved by getTagByAction. Besides single words such as cancel and
     * activate, some values are slash paths that extend values from other objects. For example,
     * CLICK_ALERT_LIST_FILTER is mynotifications/filter, and SEND2NAV_POPIN_RENEWAL is
     * send2nav/popin-renewal.
     */
    object EventAction {
        const val CLICK_OPTIN_GA = " "
        const val CLICK_REGISTER = " "
        const val CLICK_BANNER_CONTINUE = " "
        const val SELECT_VEHICLE = " "
        const val CLICK_ACTIVATION_MAIL_BUTTON = " "
        const val CLICK_START_ACTIVATION_BUTTON = " "
        const val CLICK_ACCEPT_BUTTON = " "
        const val CLICK_CONTINUE_ACTIVATION_BUTTON = " "
        const val CLICK_VALIDATION_BUTTON = " "
        const val CLICK_ITINERARY = " "
        const val CLICK_FIRST_STEPS_BUTTON = " "
        const val CLICK_AGENDA_BUTTON = " "
        const val CLICK_FILTERS = " "
        const val CLICK_EDIT_BUTTON = " "
        const val CLICK_DOWNLOAD = " "
        const val CLICK_APPOINTMENT = " "
        const val CLICK_PLAY_BUTTON = " "
        const val CLICK_HELP_KM = " "
        const val CLICK_HELP_BUTTON = " "
        const val CLICK_VALIDE_BUTTON = " "
        const val VEHICLE_VALIDATE_FUEL = " "
        const val EVENT_CYCLING_CONNECTION = " "
        const val EVENT_BTA_CONNECTION = " "
        const val SHARE_SOCIAL_ACTION_DELETE = " "
        const val CLICK_ASSISTANCE_BUTTON = " "
        const val CLICK_PHONE_BUTTON = " "
        const val CLICK_PREF_DEALER = " "
        const val SHARE_SOCIAL_ACTION = " "
        const val CLICK_DL_TRIP_BUTTON = " "
        const val CLICK_NEW_TRIPS_BUTTON = " "
        const val CLICK_IMPORT_BUTTON = " "
        const val CLICK_DRIVINGBACKUP_BUTTON = " "
        /**
         * Equals mynotifications/alert-details, the value of
         * PageName.MY_NOTIFICATIONS_ALERT_DETAIL, followed by a slash and more-options, the value
         * of EventLabel.LABEL_OPEN_ALERT_OPTIONS. It is written out in full rather than built from
         * those constants, so editing either of them does not change this value.
         */
        const val CLICK_ALERT_OPTIONS = "mynotifications/alert-details/more-options"
        const val CLICK_RESET_BUTTON = " "
        const val CLICK_CAR_REMOTE_BUTTON = " "
        const val CLICK_LATER = " "
        const val CLICK_POPIN_LATER = " "
        const val CLICK_POPIN_NEVERASK = " "
        const val CLICK_DIMBO_BUTTON = " "
        /**
         * The mixed-case name does not affect the lookup. getTagByAction matches
         * CLICK_THIRDSTEP_STEPS_BUTTON, or any other casing, to this field.
         */
        const val CLICK_thirdstep_STEPS_BUTTON = " "
        const val CLICK_ALERTS = " "
        const val CLICK_CHARGE_BUTTON = " "
        const val CLICK_CLIM_BUTTON = " "
        const val CLICK_CHARGE_END_BUTTON = " "
        const val CLICK_CHARGE_INTERRUPTION_BUTTON = " "
        const val CLICK_LOGIN = " "
        const val CLICK_REQUEST = " "
        const val CLICK_FORMS_BUTTON = " "
        /**
         * CANCEL and ACTIVATE are plain words, not paths. For example, getTagByAction("Cancel")
         * matches this field and returns cancel.
         */
        const val CANCEL = "cancel"
        const val CLICK_SUBSCRIBE = " "
        const val CLICK_ADVISOR_PRODUCT_BUTTON = " "
        const val CLICK_RETRY = " "
        const val CLICK_NAVCO_BUTTON = " "
        const val CLICK_ZAR_BUTTON = " "
        const val CLICK_ZAR_DETAIL_BUTTON = " "
        const val CLICK_NAVCOZAR_BUTTON = " "
        const val CLICK_NAVCO_DETAIL_BUTTON = " "
        const val CLICK_NAVCOZAR_DETAIL_BUTTON = " "
        const val CLICK_TMTS_DETAIL_BUTTON = " "
        const val CLICK_TMTS_BUTTON = " "
        const val CLICK_ADVISOR = " "
        const val CLICK_MAIL = " "
        const val CLICK_VALIDATE_BUTTON = " "
        const val CLICK_DSCLUBPRIVILEDGE_BUTTON = " "
        const val CLICK_DEALER_ICON = " "
        const val CLICK_CALL_BUTTON = " "
        const val CLICK_INFO_BUTTON = " "
        const val CLICK_POPIN_YES = " "
        const val CLICK_ADD_VEHICLE = " "
        const val CLICK_GET_SECURE_CODE = " "
        const val CLICK_VALET_FORM_BUTTON = " "
        const val CLICK_VALET_INFO_BUTTON = " "
        const val CLICK_FLEXILEASE_RENT = " "
        const val CLICK_VALET_BUTTON = " "
        const val CLICK_AUDIENCE_BUTTON = " "
        const val CLICK_CONTACT_BUTTON = " "
        const val CLICK_COMMERCIAL_BUTTON = " "
        const val CLICK_DENIED_BUTTON = " "
        const val CLICK_SKIPANDCALL_BUTTON = " "
        const val CLICK_CALENDAR_BUTTON = " "
        const val CLICK_VALIDATE_SECURE_CODE = " "
        const val CLICK_CLUB_BENEFIT_DETAILS_BUTTON = " "
        const val CLICK_CLUB_BENEFITS_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_BUTTON = " "
        const val CLICK_LOW_FUEL_BUTTON = " "
        const val CLICK_FUEL_PRICE_BUTTON = " "
        const val CLICK_CHECK_BUTTON = " "
        const val CLICK_RLEV_BUTTON = " "
        const val CLICK_RLEV_DETAIL_BUTTON  = " "
        const val CLICK_ASSISTANCE_BANNER = " "
        const val CLICK_CALL_DEALER = " "
        const val CLICK_ADD_OTHERPHONE_BUTTON = " "
        const val CLICK_SECONDSTEP_BUTTON = " "
        const val CLICK_RETURN_BUTTON = " "
        const val CLICK_ADD_FILE = " "
        const val CLICK_INSTALL_BUTTON = " "
        const val CLICK_LAUNCH_CLIM = " "
        const val CLICK_STOP_CLIM = " "
        const val CLICK_DELETE = " "
        const val CLICK_MODIFY_BUTTON = " "
        const val CLICK_SAVE = " "
        /**
         * Ends in open-sams, the value of EventLabel.LABEL_OPEN_SAMS, which is written out in full
         * here.
         */
        const val CLICK_MY_SERVICES_OPEN_SAMS = "my-services/services/open-sams"
        const val CLICK_MENU = " "
        const val CLICK_CB_TRIPS = " "
        const val CLICK_CB_LOGS = " "
        const val SELECT_DELETE = " "
        const val SELECT_PERIOD = " "
        const val SELECT_CATEGORY = " "
        const val CLICK_NOTIFICATION_MAINTENANCE  = " "
        const val CLICK_NOTIFICATION_TRIPS = " "
        const val CLICK_NOTIFICATION_FUEL = " "
        const val CLICK_NOTIFICATION_FUELPRICE = " "
        const val CLICK_NOTIFICATION_TECHNICALCONTROL = " "
        const val CLICK_RESEND_BUTTON = " "
        const val CLICK_FAQ = " "
        const val CLICK_POPIN_NO = " "
        const val ACTIVATE = "activate"
        /**
         * Shares the mynotifications first segment with PageName.MY_NOTIFICATIONS and
         * EventCategory.MY_NOTIFICATIONS.
         */
        const val CLICK_ALERT_LIST_FILTER = "mynotifications/filter"
        /**
         * Equals PageName.MY_NOTIFICATIONS_ALERT_SKIP's value followed by /confirmation, as a
         * separate literal.
         */
        const val CLICK_ALERT_SKIP_CONFIRMATION = "mynotifications/alert-details/skip-form/confirmation"
        const val CLICK_ASSISTANCE_DETAIL_BUTTON = " "
        const val CLICK_ASSURANCE_BUTTON = " "
        const val CLICK_BACKUP_BUTTON = " "
        const val CLICK_BUTTON = " "
        const val CLICK_BUTTON_CONTACT_DEALER = " "
        const val CLICK_CAR_POSITION = " "
        const val CLICK_CHARGE_OPTION = " "
        const val CLICK_CHECKAVAILABILITY = " "
        const val CLICK_CHECK_VIN = " "
        const val CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_CONTACT_EMAIL = " "
        const val CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES = " "
        const val CLICK_CLUB_EVENTS_BUTTON = " "
        const val CLICK_CLUB_EVENT_BOOK_BUTTON = " "
        const val CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON = " "
        const val CLICK_CLUB_EVENT_CONTACT_EMAIL = " "
        const val CLICK_CLUB_EVENT_DETAILS_BUTTON = " "
        const val CLICK_CONFIRM = " "
        const val CLICK_CVS_BUTTON = " "
        const val CLICK_DEALER_BUTTON = " "
        const val CLICK_DEALER_SEARCH = " "
        const val CLICK_DISCOVERY_BANNER_CONTINUE = " "
        const val CLICK_DRIVING_DATA_BUTTON = " "
        const val CLICK_FINANCE_BUTTON = " "
        const val CLICK_FORGOT_PASSWORD_BUTTON = " "
        const val CLICK_FORM_BUTTON = " "
        const val CLICK_GET_SERVICES = " "
        const val CLICK_HIDE_BUTTON = " "
        const val CLICK_IGNORE = " "
        const val CLICK_INFO_TRIP_BUTTON = " "
        const val CLICK_KM_EDIT = " "
        const val CLICK_LAUNCH_APP = " "
        const val CLICK_LOGOUT = " "
        const val CLICK_MAINTENANCE_BUTTON = " "
        const val CLICK_MAINTENANCE_DELETE = " "
        const val CLICK_MAINTENANCE_DETAIL = " "
        const val CLICK_MAP_BUTTON = " "
        const val CLICK_MOBILITY_PASS_V2_BUTTON = " "
        const val CLICK_MORE = " "
        const val CLICK_MOREINFO_BUTTON = " "
        const val CLICK_NEVER = " "
        const val CLICK_NOTIFICATION_COMMERCIAL = " "
        const val CLICK_O2C_APPOINTMENT = " "
        const val CLICK_O2C_BUTTON = " "
        const val CLICK_O2C_CHANE_CONNECTION_NOTIF = " "
        const val CLICK_O2C_INSTALL_BUTTON = " "
        const val CLICK_PHONE = " "
        const val CLICK_POPIN_2_CONTACT_SUPPORT = " "
        const val CLICK_POPIN_2_LATER = " "
        const val CLICK_QUOTATION = " "
        const val CLICK_RATE = " "
        const val CLICK_REMINDER_BUTTON = " "
        const val CLICK_SCAN_VIN_BUTTON = " "
        const val CLICK_SECURE_CODE = " "
        const val CLICK_SEND = " "
        const val CLICK_SEND2NAV_CAR_CONNECT = " "
        const val CLICK_SEND2NAV_DELETE_LOCATION = " "
        const val CLICK_SEND2NAV_SELECT_LOCATION = " "
        const val CLICK_SEND2NAV_SHARE_LOCATION = " "
        const val CLICK_SEND_BUTTON = " "
        const val CLICK_SHARE_ICON = " "
        const val CLICK_TECHNICALCONTROL_UGC = " "
        const val CLICK_TMTS_KNOW_MORE = " "
        const val CLICK_TRY_AGAIN_BUTTON = " "
        /**
         * These names lack the TRIPS segment that EventLabel's ERROR_MERGE_TRIPS_ names carry.
         * Each name only resolves through its own object's lookup.
         */
        const val ERROR_MERGE_DIFFERENT_SOURCES = " "
        const val ERROR_MERGE_NOT_SUCCESSIVE = " "
        const val ERROR_MERGE_ONLY_ONE = " "
        const val ERROR_MERGE_WITH_FILTER_CATEGORY = " "
        const val INPUT_ADD_CATEGORY = " "
        const val INPUT_FUEL_COST = " "
        const val INPUT_MILEAGE = " "
        const val NOTIFICATION_CLICK_FUEL_TYPE = " "
        const val NOTIFICATION_GENERATE_FUEL_LEVEL = " "
        const val NOTIFICATION_GENERATE_FUEL_PRICE = " "
        const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_GENERATE_NEW_TRIPS = " "
        const val NOTIFICATION_PROCESS_FUEL_LEVEL = " "
        const val NOTIFICATION_PROCESS_FUEL_PRICE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_PROCESS_NEW_TRIPS = " "
        const val REDIRECTION_FORMS_ACCREGISTRATION = " "
        const val SCAN_MY_CAR_ACTION = " "
        const val SCAN_VIN_CLICK = " "
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_FAILED = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val SELECT_ADD_VEHICLE = " "
        const val SELECT_CONSOMPTION = " "
        const val SELECT_COST = " "
        const val SELECT_DISTANCE = " "
        const val SELECT_DURATION = " "
        const val SELECT_LANGUAGE = " "
        const val SELECT_MERGE = " "
        /**
         * Begins with send2nav, the value of EventCategory.SEND2NAV, followed by one more path
         * segment.
         */
        const val SEND2NAV_POPIN_RENEWAL = "send2nav/popin-renewal"
        const val SLIDE_BOTTOM_LOADER = " "
        const val SLIDE_TOP_LOADER = " "
        const val SMARTAPPS_CONNECTION = " "
        const val SMARTAPPS_NEWTRIPS = " "

        @Throws(IllegalAccessException::class)
        fun getTagByAction(tag:String) : String {
            // Starts from the input so that a name matching no field is returned as given.
            var nameActionTag : String = tag
            // Includes every const val above plus the generated INSTANCE field. Only public static
            // fields can ever be returned.
            val fields: Array<Field> = this::class.java.fields
            // Compares names ignoring case across all fields, with no early exit, so the cost
            // grows with the number of constants here.
            fields.forEach { field -> if (tag.equals(field.name, true)) {
                // For a static field, Field.get does not use the Class argument. The value's
                // toString becomes the result.
                nameActionTag = field.get(EventAction::class.java).toString()
            }}

            // Returns the action value on a match, otherwise the input, so an unknown action name
            // is passed through as its own tag.
            return nameActionTag
        }
    }
}
