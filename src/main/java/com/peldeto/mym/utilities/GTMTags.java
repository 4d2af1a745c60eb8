/*
 * Holds the fixed strings used as GTM page names, event categories, event actions and event
 * labels, in four nested holder classes. A caller either references a constant directly or passes
 * a field name such as "app_home" to that class's lookup method. The lookup scans the class's
 * public fields, compares names without regard to letter case and returns the matching value, or
 * the input itself when nothing matches. No state is shared and no setup or call order is needed.
 * One field name can appear in several of the classes with different values, so the class chosen
 * decides the result.
 */
package com.peldeto.mym.utilities;

import java.lang.reflect.Field;

/**
 * GTMTags
 * List of Tag for GTM
 */
public final class GTMTags {

    /**
     * Private, so the outer class cannot be instantiated from elsewhere; it only groups the nested
     * classes, which are reached statically as GTMTags.PageName and so on.
     */
    private GTMTags() {
        // Not called
    }

    /**
     * Page-name tags, written as slash-separated paths where a child page repeats its parent's
     * prefix. Each value is a static final String set from a literal, which makes it a
     * compile-time constant: classes that use a field directly hold their own copy of the text and
     * keep the old text until they are rebuilt, while getTagByName reads the field at run time.
     */
    public static final class PageName {
        // Home
        public static final String APP_HOME = "home";
        /**
         * getTagByName matches only field names, so renaming a field changes the key callers must
         * pass, while editing a value changes what the lookup returns.
         */
        public static final String USER_MENU = "user-menu";
        public static final String HUB_APPS = "my-apps";
        public static final String CONTACT = "contact";
        public static final String REGISTER_ACCOUNT = "register-account";
        public static final String REGISTER_ACCOUNT_SUCCESS = "register-account-confirmation";
        public static final String ACCOUNT_ACTIVATION = "email-activation";
        public static final String ACCOUNT_ACTIVATION_SUCCESS = "confirm-email-activation";
        public static final String PASSWORD_RESET = "password-reset";
        public static final String PASSWORD_RESET_SUCCESS = "confirm-password-reset";
        public static final String ONBOARDING = "onboarding";
        public static final String TECHNICAL_CHECK_DETAIL = "technical-check/detail" ;
        public static final String MAINTENANCE_DETAIL = "maintenance/detail";
        public static final String MAINTENANCE_TODO = "maintenance/todo";
        public static final String ALERT_DETAILS = "alert-detail";
        public static final String ORDER = "order";
        public static final String CHECKVIN = "check-vin";

        // Account : personnal information
        public static final String ACCOUNT = "my-account";
        /**
         * The my-account prefix is written out in each child literal rather than built from
         * ACCOUNT, so editing ACCOUNT's value leaves these paths as they are; the same holds for
         * every prefixed group in this class, since all values are plain literals.
         */
        public static final String ACCOUNT_EDIT = "my-account/edit";

        // Connection CGU
        public static final String CONNECTION_CGU = "connection-cgu";
        /**
         * Differs from CONNECTION_CGU only by the -share suffix; both are flat tags with no path
         * segment.
         */
        public static final String CONNECTION_CGU_SHARE = "connection-cgu-share";

        // Account : update change email / change password
        public static final String ACCOUNT_CHANGEEMAIL = "my-account/change-email";
        /**
         * Confirmation pages add a third segment under the action they confirm:
         * my-account/change-email becomes my-account/change-email/confirmation, and
         * change-password follows the same shape.
         */
        public static final String ACCOUNT_CHANGEEMAIL_CONFIRMATION = "my-account/change-email/confirmation";
        public static final String ACCOUNT_CHANGEPASSWORD = "my-account/change-password";
        public static final String ACCOUNT_CHANGEPASSWORD_CONFIRMATION = "my-account/change-password/confirmation";

        // Add vehicle
        public static final String ADD_VEHICLE = "add-vehicle";
        /**
         * Sub-steps of the add-vehicle flow, each one segment below add-vehicle.
         */
        public static final String ADD_VEHICLE_VIN = "add-vehicle/vin-help";
        public static final String ADD_VEHICLE_SCAN_VIN = "add-vehicle/scan-vin";

        // Vehicle page
        public static final String VEHICLEPAGE = "vehicle-page";
        /**
         * Vehicle-page sections; documentation goes one level deeper, as
         * vehicle-page/doc/indicators and vehicle-page/doc/apps under vehicle-page/doc.
         */
        public static final String VEHICLEPAGE_FINANCE_SERVICES = "vehicle-page/finance-services";
        public static final String VEHICLEPAGE_CONTRACT = "vehicle-page/contract";
        public static final String VEHICLEPAGE_DOCUMENTATION = "vehicle-page/doc";
        public static final String VEHICLEPAGE_DOCUMENTATION_INDICATORS = "vehicle-page/doc/indicators";
        public static final String VEHICLEPAGE_DOCUMENTATION_APPS = "vehicle-page/doc/apps";

        // videohelp
        public static final String VIDEOHELP_PLAYLIST = "videohelp/playlist";
        public static final String VIDEOHELP_PLAYLIST_DETAIL = "videohelp/playlist/*";
        public static final String VIDEOHELP_PLAYLIST_VIDEO = "videohelp/playlist/video/*";

        // Maintenance
        public static final String MAINTENANCE = "maintenance";
        /**
         * Holds the same text as MAINTENANCE, so a lookup of either name yields maintenance and
         * the two cannot be told apart from the value alone.
         */
        public static final String SHOW_MAINTENANCE = "maintenance";
        public static final String SHOW_MAINTENANCE_PSA = "maintenance/perform/maintenance-psa";
        /**
         * Lookups must use the name as declared, SHOW_MAINTENANCE_INPDENDENT in any letter case;
         * passing the value maintenance/perform/maintenance-independent matches no field and just
         * returns that string.
         */
        public static final String SHOW_MAINTENANCE_INPDENDENT = "maintenance/perform/maintenance-independent";
        public static final String SHOW_MAINTENANCE_MANUALLY = "maintenance/perform/maintenance-manually";
        public static final String SHOW_DIMBO_DIALOG = "maintenance/new-service-popin";
        /**
         * Sits under technical-check rather than maintenance even though declared in this group;
         * only the literal decides the tag.
         */
        public static final String SHOW_TECHNICAL_CHECK_PERFORM = "technical-check/perform";

        /**
         * MAINTENANCE_PERFORM and MAINTENANCE_PERFORM_TAB both hold maintenance/perform, and
         * EventCategory.MAINTENANCE_PERFORM_TAB holds the same text, so this string comes back
         * from two different lookup methods.
         */
        public static final String MAINTENANCE_PERFORM = "maintenance/perform";
        public static final String MAINTENANCE_PERFORM_TAB = "maintenance/perform";
        public static final String OV_MAINTENANCE = "ov-maintenance";
        public static final String MAINTENANCE_ALERT_DETAIL = "maintenance/alert-details";

        // Communications
        public static final String MY_NOTIFICATIONS = "my-notifications";
        /**
         * Both are flat tags; NOTIFICATION_SETTING differs from SETTINGS_NOTIFICATIONS further
         * down, which is settings/notifications, so the two keys are not interchangeable.
         */
        public static final String NOTIFICATION_SETTING = "notification-setting";

        // SERVICES
        public static final String CONNECTED_SERVICES = "services";
        /**
         * Sub-pages under the connected-services prefix; that prefix is not the value of
         * CONNECTED_SERVICES, which is the flat services, and nothing links the two.
         */
        public static final String CONNECTED_SERVICES_SMARTAPPS_TUTO = "connected-services/link-tuto";
        public static final String CONNECTED_SERVICES_CODE_SECURE = "connected-services/code-secure";
        public static final String CONNECTED_SERVICES_EBOUTIQUE = "connected-services/eshop";

        // Connected objects
        public static final String CONNECTED_OBJECTS_ADD = "connected-objects/add";
        /**
         * The field is named DASHBOARD but its value is connected-objects/details; callers get the
         * value, whatever the name suggests.
         */
        public static final String CONNECTED_OBJECTS_DASHBOARD = "connected-objects/details";
        public static final String CONNECTED_OBJECTS_PAIRING = "connected-objects/pairing";

        // Remote Lev
        public static final String REMOTELEV = "RemoteLev";
        /**
         * Segments keep mixed case, such as RemoteLev; getTagByName ignores case only when
         * matching field names and returns the value with its case intact.
         */
        public static final String MYACCOUNT_DELETE_NUMBER = "my-account/RemoteLev/delete-number";
        public static final String MYACCOUNT_DELETE_NUMBER_CONFIRMATION = "my-account/RemoteLev/delete-number/confirmation";
        public static final String MYACCOUNT_DELETE_NUMBER_FAILURE = "my-account/RemoteLev/delete-number/failure";
        public static final String MYACCOUNT_CHANGE_NUMBER = "my-account/RemoteLev/change-number";

        /**
         * Reset and its confirmation follow the same parent-then-confirmation shape as the
         * delete-number entries above.
         */
        public static final String MYACCOUNT_RESET = "my-account/RemoteLev/reset";
        public static final String MYACCOUNT_RESET_CONFIRMATION = "my-account/RemoteLev/reset/confirmation";

        /**
         * The value spells the step change-pin-code while the name says CHANGE_PIN, so a lookup
         * key is the name, e.g. myaccount_change_pin_confirmation.
         */
        public static final String MYACCOUNT_CHANGE_PIN = "my-account/RemoteLev/change-pin-code";
        public static final String MYACCOUNT_CHANGE_PIN_CONFIRMATION = "my-account/RemoteLev/change-pin-code/confirmation";


        /**
         * A chain built by appending one segment at a time: home/ContactForm, then
         * home/ContactForm/submission, then home/ContactForm/submission/success; each literal
         * repeats the full path.
         */
        public static final String CONTACT_FORM = "home/ContactForm";
        public static final String CONTACT_FORM_SUBMISSION = "home/ContactForm/submission";
        public static final String CONTACT_FORM_SUCCESS = "home/ContactForm/submission/success";

        /**
         * The privacy and popin-renewal pages hang one segment below send2nav.
         */
        public static final String SEND2NAV = "send2nav";
        public static final String SEND2NAV_PRIVACY = "send2nav/privacy";
        public static final String SEND2NAV_POPIN_RENEWAL = "send2nav/popin-renewal";

        // DRIVING_DATA
        public static final String DRIVING_DATA = "driving";
        /**
         * Driving-data screens share the driving prefix; trip detail nests under the trips page as
         * driving/trips/detail.
         */
        public static final String DRIVING_DATA_GRAPH = "driving/graph";
        public static final String DRIVING_DATA_TRIPS = "driving/trips";
        public static final String DRIVING_DATA_CATEGORIES = "driving/category";
        public static final String DRIVING_DATA_DETAILS = "driving/trips/detail";

        // SETTINGS
        public static final String SETTINGS = "settings";
        /**
         * Each settings sub-page is settings plus one segment, e.g. SETTINGS_UNITS gives
         * settings/units.
         */
        public static final String SETTINGS_DRIVING = "settings/driving";
        public static final String SETTINGS_UNITS = "settings/units";
        public static final String SETTINGS_NOTIFICATIONS = "settings/notifications";
        public static final String SETTINGS_AUDIENCE = "settings/audience";



        /**
         * The ds-services group nests its club and parking-valet pages one level below its base
         * tag, and the eshop page nests under navigation-services.
         */
        public static final String NAVIGATION_SERVICES = "navigation-services";
        public static final String NAVIGATION_ESHOP = "navigation-services/eshop";
        public static final String DS_SERVICES = "ds-services";
        public static final String DS_CLUB = "ds-services/club";
        public static final String DS_SERVICES_VALET_PARKING = "ds-services/parking-valet";

        public static final String VERSIONING = "version-lock-app";
        public static final String UPDATE_REQUIRED = "update-required";

        /**
         * LOGIN is flat, while DRABEFEN_SMS nests sms under drabefen; the lookup key drabefen_sms
         * returns drabefen/sms.
         */
        public static final String LOGIN = "login";
        public static final String DRABEFEN_SMS = "drabefen/sms";

        // Dealer Locator
        public static final String DEALER_LOCATOR = "dealer-locator";
        /**
         * The details page nests under dealer-locator, while DEVIS_DEALER_LOCATOR sits under
         * quotation as quotation/locator; ADVISOR_REVIEW below also nests under dealer-locator.
         */
        public static final String DEALER_LOCATOR_DETAILS = "dealer-locator/details";
        public static final String DEVIS_DEALER_LOCATOR = "quotation/locator";

        // Advisor review
        public static final String ADVISOR_REVIEW = "dealer-locator/review";

        // PRDV
        public static final String PRDV_RECAP = "prdv/recap";
        /**
         * Steps of the prdv flow, each prdv plus one segment; reminder outcomes go one level
         * deeper, as in prdv/reminder/success.
         */
        public static final String PRDV_DEALER_LOCATOR = "prdv/locator";
        public static final String PRDV_INTERVENTION = "prdv/intervention";
        public static final String PRDV_AGENDA = "prdv/agenda";
        public static final String PRDV_CONTACT = "prdv/contact";
        public static final String PRDV_REMINDER = "prdv/reminder";
        public static final String PRDV_REMINDER_EDIT_SUCCESS = "prdv/reminder/success";
        public static final String PRDV_REMINDER_EDIT_IMPOSSIBLE = "prdv/reminder/edit-impossible";
        public static final String PRDV_REMINDER_EDIT_INTERVENTION_DELETED = "prdv/reminder/edit-intervention-deleted";

        /**
         * prdv/webview is separate from QUOTATION_WEBVIEW, which is quotation/webview; the two
         * share only the last segment.
         */
        public static final String PRDV_WEBVIEW = "prdv/webview";

        // FREE2MOVE
        public static final String HOME_FREE2MOVE_SERVICES = "home/RemoteLev/free2move-services";
        /**
         * The install page extends the services page above by /install, giving four
         * slash-separated segments.
         */
        public static final String HOME_FREE2MOVE_INSTALL = "home/RemoteLev/free2move-services/install";

        /**
         * Further home/RemoteLev pages; the capital C in the charging-tips segment is kept, since
         * values are returned unchanged.
         */
        public static final String HOME_REMOTELEV_CLIM = "home/RemoteLev/clim";
        public static final String HOME_REMOTELEV_CHARGE = "home/RemoteLev/charge";
        public static final String HOME_REMOTELEV_CHARGING_TIPS = "home/RemoteLev/Charging-tips";

        // QUOTATION
        public static final String QUOTATION_INTERVENTION = "quotation/intervention";
        /**
         * Quotation steps, each quotation plus one segment, laid out like the prdv group above.
         */
        public static final String QUOTATION_REMINDER = "quotation/reminder";
        public static final String QUOTATION_SAVE = "quotation/save";
        public static final String QUOTATION_WEBVIEW = "quotation/webview";

        // Tutorial
        public static final String APP_TUTO = "tuto-app";

        // SERVICES
        public static final String SERVICE_BANNER = "RemoteLev/banner";
        /**
         * Banner tags start at RemoteLev with no home or my-account segment in front, unlike the
         * RemoteLev pages above.
         */
        public static final String SERVICE_DISCOVERY_BANNER = "RemoteLev/discovery-banner";

        // Subscription SERVIE
        public static final String SERVICE_SUBSCRIPTION_WITH_CONTRAT = "RemoteLev/subscription/with-contract";
        /**
         * Subscription tags share the RemoteLev/subscription prefix; the connect-key, trust-number
         * and register-phone groups add a third segment, and the identification outcomes reach a
         * fifth, e.g. RemoteLev/subscription/connect-key/identification/success.
         */
        public static final String SERVICE_SUBSCRIPTION_NO_CONTRAT = "RemoteLev/subscription/no-contract";
        public static final String SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING = "RemoteLev/subscription/connect-key/onboarding";
        public static final String SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION = "RemoteLev/subscription/connect-key/identification";
        public static final String SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS = "RemoteLev/subscription/connect-key/identification/success";
        public static final String SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR = "RemoteLev/subscription/connect-key/identification/error";
        /**
         * Step numbers appear as step-1 and step-2 in the values and as STEP_1 and STEP_2 in the
         * names used as lookup keys.
         */
        public static final String SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1 = "RemoteLev/subscription/trust-number/step-1";
        public static final String SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2 = "RemoteLev/subscription/trust-number/step-2";
        public static final String SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING = "RemoteLev/subscription/trust-number/onboarding";
        public static final String SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS = "RemoteLev/subscription/trust-number/sucess";
        public static final String SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING = "RemoteLev/subscription/register-phone/onboarding";
        /**
         * Register-phone entries follow the same onboarding, step and outcome shape as the
         * trust-number group above.
         */
        public static final String SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1 = "RemoteLev/subscription/register-phone/step-1";
        public static final String SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS = "RemoteLev/subscription/register-phone/sucess";
        public static final String SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE = "RemoteLev/subscription/register-phone/otherphone";
        public static final String SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING = "RemoteLev/subscription/general/onboarding";
        public static final String SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL = "RemoteLev/subscription/software-install";

        // OFFERS
        public static final String OFFERS = "offers";

        // ONLY O2C
        public static  final String O2C_HOME= "MyAmi/home";
        /**
         * The O2C_ entries share one root segment and use CamelCase segments instead of lowercase
         * hyphenated ones; lookups return them with their case intact.
         */
        public static  final String O2C_HOME_ON_BOARDING= "MyAmi/homeOnboarding";
        public static  final String O2C_HOME_DISCOVERY= "MyAmi/Discovery";
        public static  final String O2C_HOME_POP_IN_BLE_OR_GPS_OFF= "MyAmi/PopinBluetoothOrGelocOff";
        public static  final String O2C_HOME_SUCCESS_FULL_CNX= "MyAmi/SuccessfulConnection";
        /**
         * Pop-in tags under this root nest at different depths: the impossible-loading pop-in sits
         * under a ConnectedHome segment and the inactivity pop-in under DisconnectedHome, while
         * the failed-connection pop-in hangs directly off the root.
         */
        public static  final String O2C_HOME_POP_IN_IMPOSSIBLE_LOADING= "MyAmi/ConnectedHome/PopinImpossibleLoading";
        public static  final String O2C_HOME_POP_IN_FAILED_CNX= "MyAmi/PopinFailedConnection";
        public static  final String O2C_HOME_POP_IN_AMI_INACTIVITY= "MyAmi/DisconnectedHome/PopinAMIInactivity";
        public static  final String O2C_HOME_TUTORIAL_CNX= "MyAmi/TutorialConnection";
        public static  final String O2C_HOME_TUTORIAL_CNX_DONGLE= "MyAmi/TutorialConnectionDongle";
        /**
         * Nests a failed-connection pop-in under the tutorial page, whereas
         * O2C_HOME_POP_IN_FAILED_CNX above places a pop-in of the same name directly under the
         * root.
         */
        public static  final String O2C_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX= "MyAmi/TutorialConnection/PopinFailedConnection";

        /**
         * Dealer-locator tab and favorite tags under the same root; the two FAVORITE entries go
         * under a PRDV segment rather than DealerLocator.
         */
        public static  final String O2C_DEALER_LOCATOR_ATELIER_MY_AMI = "MyAmi/DealerLocator/TabMyAMISelected";
        public static  final String O2C_DEALER_LOCATOR_ATELIER_CITROEN = "MyAmi/DealerLocator/TabCitroenSelected";
        public static  final String O2C_DEALER_LOCATOR_FAVORITE_MY_AMI = "MyAmi/PRDV/FavoritMYAMI";
        public static  final String O2C_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI = "MyAmi/PRDV/FavoritNOTmyAmi";

        //scan my car
        public static final String SCAN_MY_CAR_PAGE = "../user-guide";


        // Mobility Pass
        public static final String MOBILITY_PASS_V2 = "../vehicle-page/MobilityPass";
        /**
         * These values and SCAN_MY_CAR_PAGE begin with ../, kept as literal text; no path
         * resolution happens here, so the lookup returns the string with the ../ in front.
         */
        public static final String MOBILITY_PASS_V1 = "../vehicle-page/Flexilease";

        /**
         * Private, so PageName cannot be instantiated from outside and is used through its static
         * fields and getTagByName.
         */
        private PageName() {}

        /**
         * Maps a field name to that field's tag, matching without regard to case, and returns the
         * argument unchanged when no public field of PageName has that name: "app_home" gives
         * home, "Account_Edit" gives my-account/edit, "unknown-page" gives unknown-page. A null
         * argument throws NullPointerException from equalsIgnoreCase on the first field; an empty
         * string matches no name and comes back empty. IllegalAccessException comes from the
         * signature of Field.get, so callers must catch or declare it.
         */
        public static final String getTagByName(String name) throws IllegalAccessException {
            // getFields returns only public fields, declared here or inherited, and PageName
            // inherits none, so the array holds just these constants; a field made non-public
            // would drop out of lookups. The array is fetched afresh on each call, with no cache,
            // and its element order is not specified.
            Field[] fields = PageName.class.getFields();
            // Starting from the input makes a miss return the caller's own string rather than
            // null, so an unknown name passes straight through.
            String tag = name;
            int i = 0;
            // The loop visits every field even after a match. All names here are upper case and
            // distinct, so at most one can match and the result does not depend on the array
            // order; were two names ever to differ only in letter case, the later one in that
            // unordered array would win.
            while (i < fields.length) {
                String fieldName = fields[i].getName();
                if (name.equalsIgnoreCase(fieldName)) {
                    // For a static field Field.get ignores its argument, so passing PageName.class
                    // reads the constant just as null would. Each value is a non-null String
                    // literal, so toString returns that same string and cannot throw.
                    tag = fields[i].get(PageName.class).toString();
                }
                i++;
            }
            return tag;
        }
    }

    /**
     * Event-category tags, many of them CamelCase words joined by :: from general to specific.
     * Several field names here also exist in PageName, EventAction or EventLabel with different
     * values, so the lookup method called decides which tag comes back.
     */
    public static final class EventCategory {
        // USER
        public static final String USER_PROFILE = "UserProfile";

        // ADD VEHICLE
        public static final String ADD_CAR = "AddVehicle";
        /**
         * REMOTELEV and CATEGORY_LEV further down both return RemoteLEV, while PageName.REMOTELEV
         * returns RemoteLev, so a case-sensitive consumer sees two distinct strings across the
         * classes.
         */
        public static final String REMOTELEV = "RemoteLEV";
        // APP RATING
        public static final String APP_RATING = "AppRating";
        // FLEXILESE
        public static final String FLEXILEASE = "Flexilease";
        /**
         * MOBILITY_PASS_V2 gives MobilityPass here but ../vehicle-page/MobilityPass in PageName,
         * so getTagByCategory and getTagByName return different results for the same key.
         */
        public static final String MOBILITY_PASS_V2 = "MobilityPass";
        /**
         * Holds Home, the same text as HOME further down, so both keys resolve to Home.
         */
        public static final String HOME_O2C_CONNECT = "Home";

        // DEALER LOCATOR
        public static final String DEALER_LOCATOR = "DealerLocator";
        /**
         * A deeper category appends ::Part to its parent, as DealerLocator::Detail does to
         * DealerLocator.
         */
        public static final String DEALER_LOCATOR_DETAILS = "DealerLocator::Detail";

        // HEADER
        public static final String HEADER = "Header";

        // SETTINGS
        public static final String SETTINGS = "Settings";
        /**
         * Lookups go by the field name as declared, SETTINGS_DRINGINBACKUP in any case, and return
         * Settings::drivingbackup::page; both entries here end in ::page.
         */
        public static final String SETTINGS_DRINGINBACKUP = "Settings::drivingbackup::page";
        public static final String SETTINGS_AUDIENCE_PAGE = "Settings::audience::page";
        public static final String ANALYTICS_CONSENT = "AnalyticsConsent";

        /**
         * Email and password change categories are single words with no :: part, unlike the
         * Settings entries above.
         */
        public static final String CHANGE_EMAIL = "ChangeEmail";
        public static final String CHANGE_PASSWORD = "ChangePassword";

        // NOTIFICATIONS
        public static final String MY_NOTIFICATIONS = "MyNotifications";
        /**
         * Settings::Notification is a child of Settings, while MY_NOTIFICATIONS above is flat.
         */
        public static final String SETTING_NOTIFICATION = "Settings::Notification";

        // APP STORE
        public static final String MY_APPS = "MyApps";

        /**
         * Dealer-locator sub-categories for filters and a chosen dealer, next to contact
         * categories that split dealer and brand under Contact.
         */
        public static final String DEALER_LOCATOR_FILTERS = "DealerLocator::Filters";
        public static final String DEALER_LOCATOR_DEALER = "DealerLocator::Dealer";
        public static final String CONTACT_DEALER = "Contact::Dealer";
        /**
         * CONTACT_BRAND and CONTACTFORM_BRAND further down both hold Contact::Brand, so either key
         * returns it.
         */
        public static final String CONTACT_BRAND = "Contact::Brand";

        /**
         * Review categories for dealer and product; ADVISOR_REVIEW here differs from
         * PageName.ADVISOR_REVIEW, which is dealer-locator/review.
         */
        public static final String ADVISOR_REVIEW = "DealerLocator::Review";
        public static final String ADVISOR_PRODUCT_REVIEW = "AdvisorProduct::Review";

        public static final String REGISTER_ACCOUNT = "Register";
        public static final String LOGIN = "Login";
        /**
         * Login::Mire is a child of LOGIN's Login; REGISTER_ACCOUNT gives Register here but
         * register-account from getTagByName.
         */
        public static final String LOGIN_MIRE = "Login::Mire";

        // ONBOARDING
        public static final String ONBOARDING = "Onboarding";

        // CONTACTFORM
        public static final String CONTACTFORM_BRAND = "Contact::Brand";
        /**
         * Contact-form categories are lowercase with a trailing ::page, ::popin or ::secondpopin
         * part, e.g. CONTACTFORM_UPLOAD gives contactform::submission::page.
         */
        public static final String CONTACTFORM_FORM = "contactform::page";
        public static final String CONTACTFORM_POPIN = "contactform::popin";
        public static final String CONTACTFORM_POPIN_2 = "contactform::secondpopin";
        public static final String CONTACTFORM_UPLOAD = "contactform::submission::page";

        public static final String NOTIFICATION = "Notification";

        public static final String MAINTENANCE_PERFORM = "Maintenance::Perform";
        public static final String MAINTENANCE_PERFORM_TAB = "maintenance/perform";
        public static final String MAINTENANCE_ALERTS = "Maintenance::Alerts";
        public static final String QUOTATION_REMINDER_DETAIL = "Quotation::Reminder::detail";
        public static final String APPOINTEMENT_REMINDER_DETAIL = "Appointement::Reminder::detail";
        public static final String MAINTENANCE_STEP = "Maintenance::Step";
        /**
         * Technical-check categories: Detail and Perform as children of TechnicalCheck.
         */
        public static final String TECHNICALCHECK_DETAIL= "TechnicalCheck::Detail";
        public static final String TECHNICALCHECK_PERFORM = "TechnicalCheck::Perform";
        public static final String MAINTENANCE_TODO = "maintenance/todo";

        // HOME
        public static final String NO_VEHICLE = "NoVehicle";
        /**
         * Home sub-categories take the form Home::Part, e.g. HOME_CONTACT gives Home::Contact;
         * several O2C keys in this group use other roots, such as Discovery, TutorialConnection or
         * DealerLocator, so a field name starting with HOME does not show the value's root.
         */
        public static final String HOME = "Home";
        public static final String HOME_O2C_DISCOVERY = "Discovery";
        public static final String HOME_O2C_TUTORIAL_CONX= "TutorialConnection";
        public static final String HOME_CONTACT = "Home::Contact";
        public static final String HOME_TRACK_MY = "Home::TrackMy";
        public static final String HOME_FIND_MY_CAR = "Home::FindMyCar";
        public static final String HOME_DIMBO = "Home::Dimbo";
        public static final String HOME_CONNECTEDSERVICES_PROMOTION = "Home::ConnectedServices::Promotion";
        public static final String HOME_O2C_BOUTIQUE = "Home::Boutique";
        public static final String HOME_O2C_DISCONNECTED = "Home::Disconnected";
        public static final String HOME_O2C_POP_IN_FAILED_CNX= "PopinFailedConnection";
        public static final String HOME_O2C_MAINTENANCE = "Home::Maintenance";
        public static final String HOME_LAST_MILE_GUIDANCE = "Home::LastMileGuidance";
        public static final String HOME_O2C_SERVICES  = "Home::Services";
        public static final String HOME_O2C_ON_BOARDING = "Home::Onboarding";
        public static final String HOME_VALET = "Home::DSValet";
        /**
         * Pickup and delivery go two levels below Home, under ParkingValet, while HOME_VALET above
         * is a single level under Home.
         */
        public static final String HOME_VALET_PICKUP = "Home::ParkingValet::Pickup";
        public static final String HOME_VALET_DELIVERY = "Home::ParkingValet::Delivery";
        public static final String HOME_O2C_SOS = "Home::SOS";
        public static final String DS_SERVICES_VALET_PARKING = "DSServices::ParkingValet";
        /**
         * These two have three parts under DealerLocator; the PRDV variants that follow prefix
         * PRDV:: to the same three-part paths, giving four.
         */
        public static final String HOME_O2C_ERCS_SELECTED = "DealerLocator::TabMyAMISelected::ERCSSelected";
        public static final String HOME_O2C_RI_SELECTED    = "DealerLocator::TabMyAMISelected::RISelected";
        public static final String HOME_O2C_PRDV_ERCS_SELECTED = "PRDV::DealerLocator::TabMyAMISelected::ERCSSelected";
        public static final String HOME_O2C_PRDV_RI_SELECTED = "PRDV::DealerLocator::TabMyAMISelected::RISelected";
        public static final String HOME_UNIVERS = "Home::BrandUniverse";
        public static final String HOME_KUANTIC = "Home::Kuantic";
        public static final String HOME_ONLYYOU = "Home::OnlyYou";
        public static final String HOME_ONLYYOU_INFO = "Home::OnlyYou::Info";
        public static final String HOME_ASSISTANCE_BANNER = "Home::Assistance::Banner";
        public static final String HOME_DSCLUB_VALET = "Home::dsclub::Valet";
        public static final String HOME_DSCLUB_OPTINPAGE = "Home::dsclub::optinpage";
        public static final String HOME_ALERTS = "Home::Alerts";
        /**
         * Its name starts with HOME but its value, F2M::O2C, has no Home root.
         */
        public static final String HOME_O2C_F2M = "F2M::O2C";
        public static final String HOME_REMINDER_PERFORM = "Home::Reminder::Perform";
        public static final String NO_CONNECTED_DATA = "NoConnectedData";

        // FINANCE
        public static final String VEHICLEPAGE_FINANCE_SERVICES = "FinancingServices";

        // INSCRPTION
        public static final String INSCRIPTION = "Inscription";

        // REMOTE LEV
        public static final String CATEGORY_LEV = "RemoteLEV";

        /**
         * Driving categories are Driving plus one or two parts, e.g. DRIVING_TRIPSDETAIL gives
         * Driving::Trips::Detail; SETTINGS_DRIVING further down also holds plain Driving, the same
         * as DRIVING.
         */
        public static final String DRIVING = "Driving";
        public static final String DRIVING_GRAPH = "Driving::Graph";
        public static final String DRIVING_TRIPS_LOADERS= "Driving::Trips::Loaders";
        public static final String DRIVING_TRIPS_EDITION_MODE = "Driving::Trips::EditionMode";
        public static final String DRIVING_TRIPSDETAIL= "Driving::Trips::Detail";
        public static final String DRIVING_CATEGORY = "Driving::Category";
        public static final String DRIVING_FILTERS = "Driving::Filters";

        /**
         * Uses a hyphen inside one word, Charge-Information, and no :: separator.
         */
        public static final String CHARGE_INFORMATION = "Charge-Information";

        public static final String MENU = "Menu";


        // SETTINGS
        public static final String SETTINGS_DRIVING = "Driving";

        // EVENT DRIVINGDATA
        public static final String SHARE_DRIVING_DATA_BIN_ICON = "driving-data::bin::icon";
        /**
         * Share categories are lowercase and hyphenated, driving-data::icon, and the bin variant
         * inserts ::bin:: between the two parts.
         */
        public static final String SHARE_DRIVING_DATA_ICON = "driving-data::icon";

        /**
         * Looked up by its declared name, mainteance_eidt in any case, which returns
         * Maintenance::Edit.
         */
        public static final String MAINTEANCE_EIDT = "Maintenance::Edit";
        public static final String MAINTENANCE_REMINDER_PERFORM = "Maintenance::Reminder::Perform";

        public static final String UPDATE = "Update";
        /**
         * Category for the VIN check, two parts under CheckVIN.
         */
        public static final String CATEGORY_CHECK_VIN = "CheckVIN::ModernizationCampaign";

        /**
         * Three-part category whose first two parts equal MAINTENANCE_PERFORM's value,
         * Maintenance::Perform.
         */
        public static final String EVENT_MAINTENANCE_PERFORM_MANUALLY = "Maintenance::Perform::Manually";
        public static final String POPIN_INFO_OS = "Popin::Info::Os";
        public static final String POPIN_TIP_MYM = "Popin::Tip::Mym";
        public static final String POPIN_INFO_MYM = "Popin::Info::Mym";
        /**
         * DSCLUB is the two-part Home::dsclub and the BENEFIT and EVENT entries add a third part;
         * HOME_DSCLUB_VALET and HOME_DSCLUB_OPTINPAGE above share the same prefix.
         */
        public static final String DSCLUB = "Home::dsclub";
        public static final String DSCLUB_BENEFIT = "Home::dsclub::Priviledge";
        public static final String DSCLUB_EVENT = "Home::dsclub::Event";
        /**
         * Lowercase services::rent, with no Home or DSServices root.
         */
        public static final String DS_SERVICES_RENT = "services::rent";

        //Vehicle page
        public static final String VEHICLEPAGE = "VehiclePage";
        /**
         * Six parts from VehiclePage down to Video; the lookup returns the whole string.
         */
        public static final String VEHICLEPAGE_DOC_VIDEO_CATEGORIES_LIST_VIDEO = "VehiclePage::Doc::Video::Categories::List::Video";

        // SCAN_MY_CAR
        public static final String SCAN_MY_CAR_CATEGORY = "ScanMyCar";

        /**
         * NAC_SOFTWARE, NAC_MAPPING and RCC further down all return NavigationService::RCC, so the
         * tag alone does not show which of those keys produced it; MAPCARE has a value of its own.
         */
        public static final String MAPCARE = "NavigationService::MapCare";
        public static final String NAC_SOFTWARE = "NavigationService::RCC";
        public static final String NAC_MAPPING = "NavigationService::RCC";

        /**
         * Send2nav has a capital S here, while PageName.SEND2NAV is send2nav; the key send2nav
         * returns each class's own spelling.
         */
        public static final String SEND2NAV = "Send2nav";
        public static final String CONNECTED_SERVICES_DRIVING_DATA = "ConnectedServices::DrivingData";
        public static final String CONNECTED_SERVICES_BTA= "ConnectedServices::BTA";
        /**
         * Returns VehiclePage::Touchscreen rather than a ConnectedServices value like its
         * neighbours; the lookup follows the value alone.
         */
        public static final String CONNECTED_SERVICES_SAMS = "VehiclePage::Touchscreen";
        public static final String CONNECTED_SERVICES_NAVCO = "ConnectedServices::Navco";
        public static final String CONNECTED_SERVICES_NAVCOZAR = "ConnectedServices::NavcoZar";
        public static final String CONNECTED_SERVICES_RLEV = "ConnectedServices::RLEV";
        public static final String CONNECTED_SERVICES_TMTS = "ConnectedServices::TMTS";
        public static final String CONNECTED_SERVICES_ZAR = "ConnectedServices::Zar";

        public static final String SMARTAPPS = "SmartApps";
        public static final String RCC = "NavigationService::RCC";

        /**
         * Assistance categories: Contact::Assistance, then Form, Map, Confirmation::page and
         * Error::page below it; the map followup and detail entries drop the Contact root.
         */
        public static final String CONTACT_ASSISTANCE= "Contact::Assistance";
        public static final String CONTACT_ASSISTANCE_CONFIRMATION_PAGE = "Contact::Assistance::Confirmation::page";
        public static final String CONTACT_ASSISTANCE_FORM = "Contact::Assistance::Form";
        public static final String CONTACT_ASSISTANCE_MAP = "Contact::Assistance::Map";
        public static final String CONTACT_ASSISTANCE_ERROR_PAGE = "Contact::Assistance::Error::page";
        public static final String ASSISTANCE_MAP_FOLLOWUP="Assistance::Map::Followup";
        public static final String ASSISTANCE_DETAIL_PAGE = "Assistance::Detail::page";

        // SCAN_VIN
        public static final String SCAN_VIN_PICTURE_OK = "AddVehicle::Picture";
        /**
         * SCAN_VIN_PICTURE_OK and SCAN_VIN_PICTURE_PICTURE both give AddVehicle::Picture. The same
         * SCAN_VIN_ names exist in EventAction and EventLabel, so scan_vin_click yields
         * AddVehicle::Scan here, click::Next::Button from getTagByAction and open-picture-page
         * from getTagByLabel.
         */
        public static final String SCAN_VIN_PICTURE_FAILED = "AddVehicle::Scan::Failed";
        public static final String SCAN_VIN_PICTURE_PICTURE = "AddVehicle::Picture";
        public static final String SCAN_VIN_CLICK = "AddVehicle::Scan";
        public static final String SCAN_VIN_CLICK_HELP = "AddVehicle::Scan::Help";

        //PUSH
        public static final String CYCLING = "Cycling";

        //SECURECODE
        public static final String CONNECTED_SERVICES_AFTER_SALES_DIMBO = "AfterSales::Dimbo";


        // EBOUTIQUE
        public static final String ORDER = "Order";

        /**
         * RESET returns ResetRemoteLev, a single CamelCase word with no :: part.
         */
        public static final String RESET = "ResetRemoteLev";

        public static final String HOME_O2C_GARAGE_DETAIL_SHEET = "GarageDetailSheet";

        /**
         * AssociateHome here and GarageDetailSheet above are single words, returned exactly as
         * written.
         */
        public static final String HOME_O2C_ASSOCIATE  = "AssociateHome";

        /**
         * Private, so EventCategory is used through its static fields and getTagByCategory.
         */
        private EventCategory() {}

        /**
         * Runs the same name-to-value lookup over EventCategory: getTagByCategory("home") returns
         * Home, "dealer_locator_details" returns DealerLocator::Detail, and "Home::Contact" comes
         * back unchanged because a value is not a field name. A null argument throws
         * NullPointerException on the first comparison, and IllegalAccessException must be caught
         * or declared.
         */
        public static final String getTagByCategory(String category) throws IllegalAccessException {
            // Only EventCategory's public fields are searched, so a name found only in another
            // nested class, such as APP_HOME, is returned as given.
            Field[] fields = EventCategory.class.getFields();
            String tag = category;
            int i = 0;
            // Every field is compared even after a hit; with all names upper case and distinct, at
            // most one can match.
            while (i < fields.length) {
                String fieldName = fields[i].getName();
                if (category.equalsIgnoreCase(fieldName)) {
                    // Reading a static field ignores the argument, and the String value comes back
                    // unchanged from toString.
                    tag = fields[i].get(EventCategory.class).toString();
                }
                i++;
            }
            return tag;
        }
    }

    /**
     * Event-action tags, commonly a verb such as click, select, input, error, slide, tick, event
     * or send followed by :: parts naming the target and its kind, e.g. click::Delete::Button.
     * Values are returned exactly as written, so letter case and separators inside them are part
     * of the tag.
     */
    public static final class EventAction {

        /**
         * select actions for list choices: vehicle, category and period.
         */
        public static final String SELECT_VEHICLE = "select::Vehicle::List";
        public static final String SELECT_CATEGORY = "select::Category::List";
        public static final String SELECT_PERIOD = "select::Period::List";
        public static final String CLICK_VALET_INFO_BUTTON = "click::DSValet::info::Button";
        public static final String INPUT_ADD_CATEGORY = "input::AddCategory";
        public static final String SELECT_MERGE = "select::Merge";
        public static final String SELECT_DELETE="select::Delete";
        public static final String INPUT_FUEL_COST="input::FuelCost";
        public static final String INPUT_MILEAGE="input::Mileage";
        /**
         * Merge errors share the error::Merge prefix and add the reason; EventLabel holds
         * similarly named ERROR_MERGE_TRIPS_ fields with hyphenated values.
         */
        public static final String ERROR_MERGE_WITH_FILTER_CATEGORY ="error::Merge::CategoryFilter";
        public static final String ERROR_MERGE_ONLY_ONE ="error::Merge::OnlyOne";
        public static final String ERROR_MERGE_NOT_SUCCESSIVE ="error::Merge::NotSuccessive";
        public static final String ERROR_MERGE_DIFFERENT_SOURCES ="error::Merge::DifferentSources";
        /**
         * Loader slide actions for the bottom and top edges.
         */
        public static final String SLIDE_BOTTOM_LOADER = "slide::Bottom::Loader";
        public static final String SLIDE_TOP_LOADER = "slide::Top::Loader";
        public static final String CLICK_DELETE = "click::Delete::Button";
        public static final String CLICK_MOREINFO_BUTTON = "click::MoreInfo::Button";
        public static final String CLICK_INFORMATION = "click::information";

        public static final String CLICK_CONFIRM = "click::Confirm::Button";
        public static final String CLICK_CALENDAR_BUTTON = "click::Calendar::Button";
        public static final String CLICK_REMINDER_BUTTON = "click::Reminder::Button";
        public static final String CLICK_REGISTER = "click::Register::Button";
        public static final String CLICK_LOGIN = "click::Login::Button";
        public static final String CLICK_RESEND_BUTTON = "click::Resend::Button";
        public static final String CLICK_RESET_BUTTON = "click::Reset::Button";
        public static final String CLICK_ASSISTANCE_BUTTON = "click::Assistance::Button";
        public static final String CLICK_ASSISTANCE_BANNER = "click::Assistance::Banner";
        public static final String CLICK_ASSISTANCE_DETAIL_BUTTON = "click::AssistanceDetail::Button";
        public static final String CLICK_ASSURANCE_BUTTON = "click::assurance::Button";
        public static final String CLICK_UPDATE_BUTTON = "click::Update::Button";
        public static final String CLICK_KM_EDIT = "click::km::Edit";
        /**
         * ACTIVATE and CANCEL are single words with no :: part; EventLabel also holds cancel,
         * under two other names.
         */
        public static final String ACTIVATE="activate";
        public static final String CANCEL="cancel";
        public static final String CLICK_ITINERARY="click::Itinerary::Button";
        public static final String CLICK_MAIL="click::Email::Button";

        public static final String CLICK_CONNEXIONHELP_BUTTON = "click::ConnexionHelp::Button";
        public static final String CLICK_ACCEPT_BUTTON = "click::Accept::Button";
        public static final String CLICK_START_ACTIVATION_BUTTON = "click::start::activation::button";
        public static final String CLICK_ACTIVATION_MAIL_BUTTON = "click::ActivationMail::Button";
        public static final String CLICK_CONTINUE_ACTIVATION_BUTTON = "click::continue::activation::button";
        public static final String CLICK_INSTALL_BUTTON = "click::install::button";

        public static final String CLICK_SEND = "click::send::button";
        public static final String CLICK_CONTACT_BUTTON = "click::contact::button";
        /**
         * CLICK_MAINTENANCE_DELETE and CLICK_SEND2NAV_DELETE_LOCATION at the end of this class
         * both return click::delete.
         */
        public static final String CLICK_MAINTENANCE_DELETE = "click::delete";
        public static final String CLICK_MAINTENANCE_DETAIL = "click::Maintenance::Detail";

        public static final String CLICK_ADVISOR_PRODUCT_BUTTON = "click::AdvisorProduct::Button";
        public static final String CLICK_ALERT_BUTTON = "click::Notifications::Button";
        public static final String CLICK_AUDIENCE_BUTTON= "click::audience::button";
        public static final String CLICK_AGENDA_BUTTON = "click::agenda::Button";
        public static final String CLICK_CHARGE_BUTTON = "click::charge::button";
        public static final String CLICK_CHARGE_OPTION = "click::charge::option";
        public static final String CLICK_CHARGE_END_BUTTON = "click::ChargeEnd::button";
        public static final String CLICK_CHARGE_INTERRUPTION_BUTTON = "click::ChargeInterruption::button";
        public static final String CLICK_COMMERCIAL_BUTTON = "click::commercial:button";
        public static final String CLICK_LOW_FUEL_BUTTON = "click::lowfuel:button";
        public static final String CLICK_NEW_TRIPS_BUTTON = "click::Newtrips:button";

        public static final String CLICK_VALET_BUTTON = "click::DSValet::Button";
        public static final String CLICK_VALET_FORM_BUTTON = "click::valet::form::Button";
        public static final String CLICK_MAP_BUTTON = "click::Map::Button";
        public static final String CLICK_MOBILITY_PASS_V2_BUTTON = "click::MobilityPass::button";
        public static final String CLICK_FLEXILEASE_RENT = "click::Rent::button";
        public static final String CLICK_DENIED_BUTTON = "click::Denied::Button";

        /**
         * CLICK_ALERT and CLICK_ALERTS below differ by one letter in both name and value,
         * click::Alert and click::Alerts; case-insensitive name matching does not merge them.
         */
        public static final String CLICK_ALERT = "click::Alert";

        public static final String CLICK_ALERTS = "click::Alerts";


        /**
         * CLICK_VALIDATE_BUTTON and CLICK_VALIDE_BUTTON hold the same click::validate::button, so
         * either key resolves to it.
         */
        public static final String CLICK_VALIDATE_BUTTON = "click::validate::button";
        public static final String CLICK_VALIDE_BUTTON = "click::validate::button";
        public static final String CLICK_RATE = "click::Rate::Button";
        public static final String CLICK_CALL_BUTTON = "click::Call::Button";
        public static final String CLICK_IGNORE = "click::ignore::button";
        /**
         * The generic click::Button is also the value of CLICK_O2C_APPOINTMENT and
         * CLICK_O2C_BUTTON further down.
         */
        public static final String CLICK_BUTTON = "click::Button";
        public static final String CLICK_SCAN_VIN_BUTTON = "click::Scan::Button";
        /**
         * These names match SCAN_VIN_ fields in EventCategory and EventLabel;
         * SCAN_VIN_PICTURE_FAILED, for one, gives click::Restart::Button here but
         * AddVehicle::Scan::Failed from getTagByCategory.
         */
        public static final String SCAN_VIN_PICTURE_PICTURE = "click::Validate::Picture::Button";
        public static final String SCAN_VIN_CLICK = "click::Next::Button";
        public static final String SCAN_VIN_PICTURE_OK = "click::Picture::Button";
        public static final String SCAN_VIN_CLICK_HELP = "click::Help::LocateVIN::Button";
        public static final String SCAN_VIN_PICTURE_FAILED = "click::Restart::Button";
        public static final String CLICK_ADD_VEHICLE = "click::AddVehicle::Button";
        public static final String CLICK_BUTTON_CONTACT_DEALER = "click::ContactDealer::Button";
        public static final String CLICK_MODIFY_BUTTON = "click::Modify::Button";
        public static final String CLICK_EDIT_BUTTON = "click::Edit::Button";

        //REDIRECTION EVENTS
        public static final String REDIRECTION_FORMS_ACCREGISTRATION = "Redirection::Forms::AccountRegistration";

        //MAINTENANCE modifications
        public static final String CLICK_MENU = "click::Customer::Icon";
        /**
         * CLICK_PHONE and CLICK_PHONE_BUTTON further down return the same click::Phone::Button.
         */
        public static final String CLICK_PHONE = "click::Phone::Button";
        public static final String CLICK_LOGOUT = "click::Logout::Button";

        public static final String CLICK_VALIDATE_SECURE_CODE = "click::ValidateSecureCode::Button";
        public static final String CLICK_GET_SECURE_CODE = "click::GetSecureCode:Button";

        public static final String CLICK_DEALER_ICON = "click::Dealer::Icon";


        //EVENTS TAB
        public static final String SELECT_CONSOMPTION = "click::Consumption::Button";
        public static final String SELECT_DISTANCE = "click::Distance::Button";
        public static final String SELECT_DURATION = "click::Duration::Button";
        public static final String SELECT_COST = "click::Cost::Button";
        /**
         * CLICK_INFO_BUTTON and CLICK_INFO_TRIP_BUTTON differ only in the case of Button, so a
         * consumer comparing values case-sensitively sees two tags and one ignoring case sees one.
         * EventLabel also declares CLICK_INFO_TRIP_BUTTON with its own value.
         */
        public static final String CLICK_INFO_BUTTON = "click::info::Button";
        public static final String CLICK_INFO_TRIP_BUTTON = "click::info::button";
        public static final String CLICK_CHECK_BUTTON = "click::Check::Button";
        public static final String CLICK_DOWNLOAD = "click::Download::Button";
        public static final String CLICK_LATER = "click::Later::Button";
        public static final String CLICK_NEVER = "click::Never::Button";
        public static final String CLICK_HIDE_BUTTON = "click::Hide::Button";
        public static final String CLICK_RETURN_BUTTON = "click::return::button";
        public static final String CLICK_RETRY = "click::retry::button";
        /**
         * The lowercase part of this name does not hinder lookup: click_thirdstep_steps_button and
         * CLICK_THIRDSTEP_STEPS_BUTTON both match it and return click::thirdstep::button.
         */
        public static final String CLICK_thirdstep_STEPS_BUTTON = "click::thirdstep::button";
        public static final String CLICK_SECONDSTEP_BUTTON = "click::secondstep::button";
        public static final String CLICK_FIRST_STEPS_BUTTON = "click::firststep::button";
        public static final String CLICK_VALIDATION_BUTTON = "click::validation::button";
        public static final String CLICK_PLAY_BUTTON = "click::play::button";
        public static final String CLICK_ADD_OTHERPHONE_BUTTON = "click::add::otherphone::button";
        public static final String CLICK_CLIM_BUTTON = "click::clim::button";
        public static final String CLICK_FUEL_PRICE_BUTTON = "click::fuelprice:button";


        /**
         * Two parts only, with no ::Button suffix.
         */
        public static final String SCAN_MY_CAR_ACTION = "click::UserGuide";

        public static final String CLICK_DRIVING_DATA_BUTTON = "click::DrivingData::Button";
        public static final String CLICK_SAVE = "click::Save::Button";
        public static final String CLICK_REQUEST = "click::Request::Button";
        /**
         * CLICK_FORMS_BUTTON and CLICK_FORM_BUTTON differ by one letter in both name and value, so
         * each key returns its own string.
         */
        public static final String CLICK_FORMS_BUTTON = "click::Forms::Button";
        public static final String CLICK_FORM_BUTTON = "click::Form::Button";
        public static final String CLICK_HELP_BUTTON = "click::Help::Button";
        public static final String CLICK_FAQ = "click::FAQ::Button";

        public static final String CLICK_ADVISOR = "click::Advisor";

        public static final String CLICK_PHONE_BUTTON = "click::Phone::Button";
        public static final String CLICK_DIMBO_BUTTON = "click::Dimbo::Button";
        public static final String CLICK_DEALER_SEARCH = "click::DealerSearch::Button";

        public static final String CLICK_FORGOT_PASSWORD_BUTTON = "click::ForgotPassword::Button";

        public static final String CLICK_MORE = "click::More:Button";
        public static final String CLICK_SECURE_CODE = "click::SecureCode:Button";

        public static final String CLICK_DEALER_BUTTON = "click::Dealer::Button";
        public static final String CLICK_HELP_KM = "click::Help::Icon";
        public static final String CLICK_CHECKAVAILABILITY = "click::CheckAvailibility::Button";
        public static final String CLICK_QUOTATION = "click::Quotation::Button";
        public static final String CLICK_TRY_AGAIN_BUTTON = "click::try::again::button";
        /**
         * CLICK_APPOINTMENT, CLICK_CALL_DEALER and CLICK_ALERT_DEALER all hold
         * click::Appointment::Button, so the tag alone does not tell which key produced it.
         */
        public static final String CLICK_APPOINTMENT = "click::Appointment::Button";

        public static final String CLICK_CALL_DEALER = "click::Appointment::Button";

        /**
         * select::AddVehicle differs from CLICK_ADD_VEHICLE's click::AddVehicle::Button, and
         * EventLabel.SELECT_ADD_VEHICLE is select-addvehicle.
         */
        public static final String SELECT_ADD_VEHICLE = "select::AddVehicle";

        public static final String CLICK_PREF_DEALER = "click::PreferredDealer::Button";

        public static final String CLICK_BACKUP_BUTTON = "click::backup::button";

        public static final String CLICK_DRIVINGBACKUP_BUTTON = "click::drivingbackup";

        /**
         * Checkbox actions use tick instead of click as the first part.
         */
        public static final String CLICK_CB_TRIPS = "tick::trips::checkbox";

        public static final String CLICK_CB_LOGS = "tick::logs::checkbox";

        /**
         * Starts with event rather than click; EventLabel.EVENT_CYCLING_CONNECTION holds the
         * hyphenated event-cycling-connection.
         */
        public static final String EVENT_BTA_CONNECTION = "event::BTA::Connection";

        public static final String EVENT_CYCLING_CONNECTION = "event::Cycling::Connection";


        /**
         * Alert actions for options, filters, skipping and booking; CLICK_ALERT_SKIP_CONFIRMATION
         * starts with skip instead of click.
         */
        public static final String CLICK_ALERT_OPTIONS = "click::Options::Button";
        public static final String CLICK_ALERT_OPTIONS_POPIN = "click::Popin::Options";
        public static final String CLICK_ALERT_SKIP_CONFIRMATION = "skip::Form::Confirmation";
        public static final String CLICK_ALERT_LIST_FILTER = "click::Filters";
        public static final String CLICK_ALERT_DEALER = "click::Appointment::Button";
        public static final String CLICK_ALERT_DEALER_BOOKING_TOOL = "click::BookingTools";
        public static final String CLICK_CAR_REMOTE_BUTTON= "click::car::remote::button";
        public static final String CLICK_CAR_POSITION = "click::VehiclePosition::Button";

        /**
         * The square-bracketed part is stored as literal text; nothing in this class fills it in,
         * so the lookup returns the brackets as is.
         */
        public static final String SHARE_SOCIAL_ACTION = "Share::Social::[socialNetwork::socialAction]";
        /**
         * The delete variant is the single word Select, with no :: part.
         */
        public static final String SHARE_SOCIAL_ACTION_DELETE = "Select";

        public static final String CLICK_SHARE_ICON = "click::Share::Icon";

        public static final String CLICK_SUBSCRIBE = "click::Subscribe::Button";
        public static final String CLICK_GET_SERVICES = "click::Get::Button";
        public static final String CLICK_FILTERS = "click::Filters:Button";
        public static final String CLICK_SEND_BUTTON = "click::Send::Button";

        /**
         * Club actions sit under click::priviledge and click::event; the coupon confirmation
         * further down ends in popin::yes rather than a Button part.
         */
        public static final String CLICK_CLUB_BENEFITS_BUTTON= "click::priviledge::Button";
        public static final String CLICK_CLUB_BENEFIT_BUTTON= "click::priviledge::benefit::Button";
        public static final String CLICK_CLUB_EVENT_BOOK_BUTTON= "click::event::book::Button";
        public static final String CLICK_DISCOVERY_BANNER_CONTINUE= "click::discovery-banner::continue::button";
        public static final String CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON= "click::priviledge::benefit::confirmation::button";
        public static final String CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON= "click::priviledge::benefit::popin::yes";
        public static final String CLICK_BANNER_CONTINUE= "click::banner::continue::button";
        public static final String CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES = "click::priviledge::benefit::partnersites::Button";

        public static final String CLICK_CLUB_BENEFIT_DETAILS_BUTTON= "click::priviledge::item";

        public static final String CLICK_DSCLUBPRIVILEDGE_BUTTON= "click::dsclubpriviledge::button";

        public static final String CLICK_CLUB_BENEFIT_CONTACT_EMAIL= "click::priviledge::contact::email";

        /**
         * The value ends with ::, and a lookup returns it with that trailing separator; this class
         * adds nothing after it.
         */
        public static final String CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON= "click::event::book::item::";

        public static final String CLICK_CLUB_EVENTS_BUTTON= "click::event::Button";
        public static final String CLICK_CLUB_EVENT_DETAILS_BUTTON= "click::event::item";


        public static final String CLICK_CLUB_EVENT_CONTACT_EMAIL= "click::event::contact::email";

        public static final String CLICK_O2C_APPOINTMENT = "click::Button";
        public static final String CLICK_O2C_BUTTON = "click::Button";
        /**
         * Same value as CLICK_INSTALL_BUTTON above, click::install::button.
         */
        public static final String CLICK_O2C_INSTALL_BUTTON = "click::install::button";
        public static final String CLICK_O2C_CHANE_CONNECTION_NOTIF = "click::ConnectionMyAMI::button";
        public static final String CLICK_ADD_FILE = "click::add::file::button";
        public static final String CLICK_IMPORT_BUTTON = "click::import::button";
        /**
         * These names are shared with EventLabel: CLICK_DL_TRIP_BUTTON, CLICK_CVS_BUTTON and
         * CLICK_IMPORT_BUTTON return click values here but open-... labels from getTagByLabel.
         */
        public static final String CLICK_DL_TRIP_BUTTON = "click::download::button";
        public static final String CLICK_CVS_BUTTON = "click::exportcsv::button";

        /**
         * Launch and stop clim actions; EventLabel's LAUNCH_CLIM and STOP_CLIM hold launch-clim
         * and stop-clim.
         */
        public static final String CLICK_LAUNCH_CLIM = "click::launch::clim";
        public static final String CLICK_STOP_CLIM = "click::stop::clim";
        public static final String CLICK_LAUNCH_APP = "click::LaunchApp::Button";
        public static final String CLICK_TMTS_KNOW_MORE = "click::tmts::KnowMore::Button";
        public static final String CLICK_SKIPANDCALL_BUTTON = "click::Skipandcall::Button";
        /**
         * Each connected service has a button and a detail-button action in the pattern
         * click::Name::Button and click::Name::Detail::Button.
         */
        public static final String CLICK_TMTS_BUTTON = "click::Tmts::Button";
        public static final String CLICK_TMTS_DETAIL_BUTTON= "click::Tmts::Detail::Button";
        public static final String CLICK_RLEV_BUTTON = "click::RLev::Button";
        public static final String CLICK_RLEV_DETAIL_BUTTON= "click::RLev::Detail::Button";
        public static final String CLICK_NAVCO_BUTTON = "click::Navco::Button";
        public static final String CLICK_NAVCO_DETAIL_BUTTON= "click::Navco::Detail::Button";
        public static final String CLICK_ZAR_BUTTON = "click::Zar::Button";
        public static final String CLICK_ZAR_DETAIL_BUTTON= "click::Zar::Detail::Button";
        public static final String CLICK_NAVCOZAR_BUTTON = "click::NavcoZar::Button";
        public static final String CLICK_NAVCOZAR_DETAIL_BUTTON= "click::NavcoZar::Detail::Button";

        // EFFICEINCY Events
        public static final String CLICK_MAINTENANCE_BUTTON = "click::maintenance:button";


        //SLOT
        public static final String SELECT_LANGUAGE = "select::language";

        // EDIT
        public static final String VEHICLE_VALIDATE_FUEL = "Validate::Fuel";

        // NOTIF
        public static final String NOTIFICATION_PROCESS_FUEL_LEVEL = "click::Notification::LowFuel";
        /**
         * NOTIFICATION_PROCESS_ actions start with click::Notification and the
         * NOTIFICATION_GENERATE_ ones below with send::Notification, ending in the same parts for
         * low fuel, add fuel, new trips and maintenance performed; the MAINTENANCE process entry
         * has no GENERATE name beside it.
         */
        public static final String NOTIFICATION_PROCESS_FUEL_PRICE = "click::Notification::AddFuel";
        public static final String NOTIFICATION_PROCESS_NEW_TRIPS = "click::Notification::NewTrips";
        public static final String NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = "click::Notification::MaintenancePerformed";
        public static final String NOTIFICATION_PROCESS_MAINTENANCE = "click::Notification::MaintenanceAlert";

        public static final String NOTIFICATION_GENERATE_FUEL_LEVEL = "send::Notification::LowFuel";
        public static final String NOTIFICATION_GENERATE_FUEL_PRICE = "send::Notification::AddFuel";
        public static final String NOTIFICATION_GENERATE_NEW_TRIPS = "send::Notification::NewTrips";
        public static final String NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = "send::Notification::MaintenancePerformed";

        public static final String NOTIFICATION_CLICK_FUEL_TYPE ="click::Notification::FuelType";


        //SMARTAPPS
        public static final String SMARTAPPS_CONNECTION = "event::SmartApps::Connection";
        /**
         * SMARTAPPS_CONNECTION and SMARTAPPS_NEWTRIPS also exist in EventLabel, hyphenated there
         * as event-smartapps-connection and event-smartapps-newtrips.
         */
        public static final String SMARTAPPS_NEWTRIPS = "event::SmartApps::NewTrips";
        public static final String CLICK_FINANCE_BUTTON = "click::finance::Button";

        public static final String CLICK_TECHNICALCONTROL_UGC = "click::technicalcontrol::ugc";


        // CHECK VIN
        public static final String CLICK_CHECK_VIN = "click::mymodernizationcampaigns::button";

        // NOTIFICATIONS
        public static final String CLICK_NOTIFICATION_FUEL = "click::notification::fuel";
        /**
         * A lowercase click::notification family, separate from the click::Notification values
         * above, which differ in case as well as in the final part.
         */
        public static final String CLICK_NOTIFICATION_FUELPRICE = "click::notification::fuelPrice";
        public static final String CLICK_NOTIFICATION_MAINTENANCE = "click::notification::maintenance";
        public static final String CLICK_NOTIFICATION_TRIPS = "click::notification::trips";
        public static final String CLICK_NOTIFICATION_TECHNICALCONTROL = "click::notification::technicalControl";

        // NOTIFICATIONS_PRDV
        public static final String CLICK_NOTIFICATION_COMMERCIAL = "click::commercial::button";

        public static final String CLICK_TIPS_DOWN = "click::tips::down";

        // NOTIFICATION POPIN
        public static final String CLICK_POPIN_2_LATER = "click::contactform::secondpopin::later::button";
        /**
         * Pop-in answers: the first pop-in has yes, no, later and neverask buttons; the second has
         * later and a contact-support action whose value has no contactform part.
         */
        public static final String CLICK_POPIN_2_CONTACT_SUPPORT= "click::contactsupport";
        public static final String CLICK_POPIN_NEVERASK = "click::contactform::popin::neverask::button";
        public static final String CLICK_POPIN_YES = "click::contactform::popin::yes::button";
        public static final String CLICK_POPIN_NO = "click::contactform::popin::no::button";
        public static final String CLICK_POPIN_LATER = "click::contactform::popin::later::button";

        public static final String CLICK_OPTIN_GA = "click::optin::ga";

        //CHARGING BOARD COMM
        public static final String CLICK_SEND2NAV_SHARE_LOCATION = "click::ShareMyPosition";
        /**
         * Short two-part values such as click::SendToMyVehicle; EventLabel holds similarly named
         * LABlE_SEND2NAV_ fields with hyphenated labels.
         */
        public static final String CLICK_SEND2NAV_CAR_CONNECT = "click::SendToMyVehicle";
        public static final String CLICK_SEND2NAV_SELECT_LOCATION = "click::Destination";
        public static final String CLICK_SEND2NAV_DELETE_LOCATION = "click::delete";

        /**
         * Private, so EventAction is used through its static fields and getTagByAction.
         */
        private EventAction() {}

        /**
         * Runs the same name-to-value lookup over EventAction: getTagByAction("click_delete")
         * returns click::Delete::Button, and getTagByAction("app_home") returns app_home because
         * that name exists only in PageName. A null argument throws NullPointerException;
         * IllegalAccessException must be caught or declared.
         */
        public static final String getTagByAction(String action) throws IllegalAccessException {
            // Only EventAction's public fields are searched; fields of the other nested classes
            // are not in this array.
            Field[] fields = EventAction.class.getFields();
            String tag = action;
            int i = 0;
            // Every field is compared; names here are distinct even ignoring case, counting the
            // mixed-case CLICK_thirdstep_STEPS_BUTTON, so at most one matches.
            while (i < fields.length) {
                String fieldName = fields[i].getName();
                if (action.equalsIgnoreCase(fieldName)) {
                    // Static read with an ignored argument; each value is a non-null literal
                    // returned unchanged.
                    tag = fields[i].get(EventAction.class).toString();
                }
                i++;
            }
            return tag;
        }
    }

    /**
     * Event-label tags, commonly lowercase words joined by hyphens, such as call-dealer or
     * open-options, with some entries using ::, / or capitals instead. getTagByLabel sits partway
     * through the field list, but reflection sees every public field wherever it is declared, so
     * labels after the method are found too.
     */
    public static final class EventLabel {
        /**
         * CALL_DEALER, LABEL_OPEN_ALERT_OPTIONS_DEALER and LABEL_DIMBO_CALL_DEALER all hold
         * call-dealer.
         */
        public static final String CALL_DEALER= "call-dealer";
        public static final String CALL_BRAND= "call-brand";
        public static final String CALL_ONLYYOU= "call-onlyyou";
        /**
         * Alert-list filter labels; the SECURITY key returns open-safety, so callers pick the
         * field by name, not by the wording of its value.
         */
        public static final String LABEL_OPEN_ALERT_LIST_FILTER_ALL = "open-all";
        public static final String LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ = "open-not-read";
        public static final String LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE= "open-maintenance";
        public static final String LABEL_OPEN_ALERT_LIST_FILTER_SECURITY= "open-safety";
        public static final String CALL_DS_RENT= "call-dsrent";
        public static final String DELETE_CAR_INORDER = "delete-vehicle-in-order";
        public static final String LABEL_OPEN_ALERT_APPOINTMENT_BOOKED_DETAIL = "open-details";
        public static final String LABEL_OPEN_ALERT_DEALER = "open-dealerlocator";
        public static final String LABEL_OPEN_ALERT_OPTIONS = "open-options";
        /**
         * cancel is held by both LABEL_OPEN_ALERT_OPTIONS_CANCEL and LABEL_OPEN_ALERT_SKIP_CANCEL.
         */
        public static final String LABEL_OPEN_ALERT_OPTIONS_CANCEL = "cancel";
        public static final String LABEL_OPEN_ALERT_OPTIONS_DEALER = "call-dealer";
        public static final String LABEL_OPEN_ALERT_OPTIONS_QUOTATION = "open-quotation-request";
        public static final String LABEL_OPEN_ALERT_OPTIONS_SKIP = "open-skip-notifications";
        public static final String LABEL_OPEN_ALERT_SKIP_CANCEL = "cancel";
        public static final String LABEL_OPEN_ALERT_SKIP_CONFIRM = "confirm";

        /**
         * Skip-reason choices share the select-choice- prefix; each key returns one reason string.
         */
        public static final String LABEL_OPEN_ALERT_SKIP_REASON_BRAND = "select-choice-appointment-brand";
        public static final String LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT = "select-choice-no-light";
        public static final String LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA = "select-choice-appointment-no-psa";
        public static final String LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER = "select-choice-no-owner";
        public static final String LABEL_OPEN_ALERT_SKIP_REASON_OTHER = "select-choice-other";

        /**
         * Maintenance labels are open-maintenance- plus a channel;
         * LABEL_MAINTENANCE_MY_DECLARATION_DELETE below uses :: instead of hyphens.
         */
        public static final String LABEL_OPEN_MAINTENANCE_CALENDAR  = "open-maintenance-calendar";
        public static final String LABEL_OPEN_MAINTENANCE_PSA  = "open-maintenance-psa";
        public static final String LABEL_OPEN_MAINTENANCE_INDEPENDENT  = "open-maintenance-independent";
        public static final String LABEL_OPEN_MAINTENANCE_MANUALLY  = "open-maintenance-manually";
        public static final String LABEL_MAINTENANCE_MY_DECLARATION_DELETE  = "mydeclaration::delete";

        public static final String LABEL_DIMBO_OPEN_CONNECTED_SERVICES= "open-connectedservices";
        public static final String LABEL_DIMBO_CALL_DEALER= "call-dealer";
        public static final String LABEL_DIMBO_OPEN_SAMS_WEBVIEW= "open-webview-sams-dimbo";
        /**
         * OPEN_APP_STORE and OPEN_APP further down both hold open-app-store.
         */
        public static final String OPEN_APP_STORE = "open-app-store";
        public static final String OPEN_APP_TRACKMY = "open-app-trackmy";
        public static final String PROCCEED_OPTIN_GA = "procceed-optin-ga";
        public static final String SWITCH_OPTIN_GA = "switch-optin-ga";

        /**
         * Private, so EventLabel is used through its static fields and getTagByLabel.
         */
        private EventLabel() {}

        /**
         * Runs the same name-to-value lookup over EventLabel: getTagByLabel("delete_car") returns
         * delete-vehicle even though DELETE_CAR is declared after this method, and
         * getTagByLabel("lable_send2nav_share_location") returns show-menu-share. A miss returns
         * the argument, a null argument throws NullPointerException, and IllegalAccessException
         * must be caught or declared.
         */
        public static final String getTagByLabel(String label) throws IllegalAccessException {
            // Fields declared both before and after this method are in the array; position in the
            // source has no effect on the lookup.
            Field[] fields = EventLabel.class.getFields();
            String tag = label;
            int i = 0;
            // Names here, including the mixed-case LABlE_SEND2NAV_ ones, are distinct even
            // ignoring case, so at most one field matches and the scan ends holding that field's
            // value.
            while (i < fields.length) {
                String fieldName = fields[i].getName();
                if (label.equalsIgnoreCase(fieldName)) {
                    // Static read with an ignored argument; the String comes back unchanged.
                    tag = fields[i].get(EventLabel.class).toString();
                }
                i++;
            }
            return tag;
        }


        public static final String DELETE_QUOTATION = "delete-quotation";

        public static final String ADD_AGENDA = "add-agenda";
        public static final String SHOW_AGENDA = "show-agenda";
        public static final String ADD_CATEGORY = "add-category";
        public static final String DELETE_CATEGORY = "delete-category";
        /**
         * Fuel cost labels come in trip, trips and vehicle variants, and the CAR key gives
         * set-fuel-cost-vehicle.
         */
        public static final String SET_MILEAGE = "set-mileage";
        public static final String SET_FUEL_COST_TRIP = "set-fuel-cost-trip";
        public static final String SET_FUEL_COST_TRIPS = "set-fuel-cost-trips";
        public static final String SET_FUEL_COST_CAR = "set-fuel-cost-vehicle";
        public static final String SET_PERIOD = "set-period";

        /**
         * EDIT_KM_VEHICULE below starts with a capital E, Edit-km-vehicule, which the lookup
         * returns case-intact.
         */
        public static final String SET_CAR_POSITION = "set-vehicle-current-position-map";
        public static final String DELETE_CAR = "delete-vehicle";
        public static final String EDIT_KM_VEHICULE = "Edit-km-vehicule";

        public static final String OPEN_BLUETOOTH_TUTO= "open-bluetooth-tuto";
        public static final String SET_CATEGORY = "select-category";
        public static final String SELECT_VEHICLE = "select-vehicle";
        public static final String SELECT_ADD_VEHICLE = "select-addvehicle";
        public static final String OPEN_ADD_VEHICLE = "open-addvehicle";
        public static final String MERGE_TRIPS = "merge-trips";

        /**
         * Graph mode labels, mode- plus the measure; MODE_MODIFICATION uses the same prefix.
         */
        public static final String MODE_CONSOMPTION = "mode-consumption";
        public static final String MODE_COST = "mode-cost";
        public static final String MODE_DISTANCE = "mode-distance";
        public static final String MODE_DURATION = "mode-duration";
        public static final String MODE_MODIFICATION = "mode-modification";

        public static final String OPEN_ALERTS = "open-alerts";
        public static final String RELOAD_LATEST_TRIPS = "reload-latest-trips";

        public static final String RELOAD_HISTORY_TRIPS = "reload-history-trips";

        public static final String SET_DEALER_PREFERRED = "set-preferred-dealer";
        public static final String OPEN_FILTERS = "open-filters";
        public static final String FILTER_SERVICES = "filter-services";
        public static final String OPEN_LOCATION_MAP = "open-location-map";
        public static final String EMAIL_DEALER = "email-dealer";
        public static final String OPEN_MAP_ITINERARY = "open-map-itinerary";
        public static final String OPEN_APPOINTMENT = "open-dealerappointment";
        public static final String OPEN_QUOTATION = "open-dealerquotation";
        public static final String EDIT_PRDV_DATE = "edit-date";
        public static final String EDIT_PRDV_INTERVENTION= "edit-intervention";

        /**
         * One merge-error label keeps mixed case, error-merge-trips-DifferentSources; the other
         * three are all lowercase.
         */
        public static final String ERROR_MERGE_TRIPS_DIFFERENT_SOURCES="error-merge-trips-DifferentSources";
        public static final String ERROR_MERGE_TRIPS_ONLYONE="error-merge-trips-onlyone";
        public static final String ERROR_MERGE_TRIPS_NOTSUCCESSIVE="error-merge-trips-notsuccessive";
        public static final String ERROR_MERGE_TRIPS_CATEGORYFILTER="error-merge-trips-categoryfilter";

        //RATE APP
        public static final String OPEN_APP_NOTATION = "open-app-notation";
        /**
         * App-rating labels: hide-apprating- with later or never, and open-appstorerating for the
         * store.
         */
        public static final String APP_RATING_LATER = "hide-apprating-later";
        public static final String APP_RATING_NEVER = "hide-apprating-never";
        public static final String APP_RATING_OPEN_STORE = "open-appstorerating";

        //SCAN_VIN
        public static final String SCAN_VIN_PICTURE_OK = "add-vin";
        /**
         * SCAN_VIN_PICTURE_PICTURE and SCAN_VIN_PICTURE_RESTART both return open-add-vehicle-page.
         */
        public static final String SCAN_VIN_PICTURE_PICTURE = "open-add-vehicle-page";
        public static final String SCAN_VIN_PICTURE_RESTART = "open-add-vehicle-page";
        public static final String SCAN_VIN_CLICK = "open-picture-page";
        public static final String SCAN_VIN_CLICK_HELP = "open-locateVIN-page";

        public static final String SCAN_MY_CAR_EVENT_LABEL = "open-download-user-guide";

        // ONLY O2C
        public static final String OPEN_O2C_SERVICES= "open-services";
        /**
         * O2C labels mix capitals, e.g. open-Boutique and Click-Connect, and are returned with
         * their case; OPEN_O2C_DATA_OK and OPEN_O2C_CLICK_DATA_OK both hold Click-datOK.
         */
        public static final String OPEN_O2C_BOUTIQUE= "open-Boutique";
        public static final String OPEN_O2C_MAINTENANCE = "open-Maintenance";
        public static final String OPEN_O2C_DATA_OK= "Click-datOK";
        public static final String OPEN_O2C_SOS= "click-SOS";
        public static final String OPEN_O2C_DO_NO_DISPLAY= "Click-DoNotDisplay";
        public static final String OPEN_O2C_DISCOVERY= "Open-Discovery";
        public static final String OPEN_O2C_CLICK_DATA_OK= "Click-datOK";
        public static final String OPEN_O2C_MAKE_APPOINTMENT= "click-MakeAppointment";
        public static final String OPEN_O2C_CLICK_CHECK= "Click-Check";
        public static final String OPEN_O2C_CLICK_CONNECT= "Click-Connect";
        public static final String OPEN_O2C_CLICK_LEARN_MORE= "Click-LearnMore";
        public static final String OPEN_O2C_CONNECT_TO_MY_AMI= "Click-ConnectToMyAMI";
        public static final String OPEN_O2C_CLICK_CONTACT_US= "Click-ContactUs";
        public static final String OPEN_O2C_CLICK_BUY= "Click-Buy";
        public static final String OPEN_O2C_CLICK_FIND_TERMINAL= "Click-FindTerminal";
        public static final String OPEN_O2C_CALL_THIS_GARAGE= "click-CallThisGarage";
        public static final String OPEN_O2C_CHOOSE_THIS_GARAGE= "click-ChooseThisGarage";
        public static final String OPEN_O2C_CALL_THIS_SERVICE_VALET= "click-CallServiceValet";
        /**
         * Holds the same string as INSTALL_FREE2MOVE_SERVICES further down, so either key returns
         * it.
         */
        public static final String OPEN_O2C_CLICK_F2M_INSTALL_SERVICES= "install-free2move-services";

        /**
         * Check-VIN page labels: the modernization page, then the eligible and not-eligible
         * campaign pages.
         */
        public static final String OPEN_CHECK_VIN = "open-check-modernization-page";
        public static final String OPEN_CHECK_ELIGIBLE = "open-eligible-campaign-page";
        public static final String OPEN_CHECK_NOELIGIBLE = "open-noeligible-campaign-page";
        public static final String OPEN_WEB_CGU_CONTROL = "open-web-cgu-control";

        public static final String CALL_ASSISTANCE = "call-assistance";
        public static final String CALL_DSVALET = "call-dsvalet";

        public static final String SEND_DEALER_REVIEW_VN = "send-dealer-review-vn";
        public static final String SEND_DEALER_REVIEW_APV = "send-dealer-review-apv";
        public static final String RETURN_PREVIOUS_PAGE = "return-previous-page";
        /**
         * EVENT_CYCLING_CONNECTION and the SMARTAPPS_ labels share names with EventAction fields
         * but hold hyphenated event- values here.
         */
        public static final String EVENT_CYCLING_CONNECTION = "event-cycling-connection";
        public static final String SMARTAPPS_CONNECTION = "event-smartapps-connection";
        public static final String SMARTAPPS_NEWTRIPS = "event-smartapps-newtrips";

        public static final String LABEL_OPEN_MY_NOTIFICATIONS = "open-notifications";

        /**
         * NOTIFICATION_PROCESS_ labels start proceed-notification- and NOTIFICATION_GENERATE_ ones
         * send-notification-, using the same field names as EventAction with different values.
         */
        public static final String NOTIFICATION_PROCESS_FUEL_LEVEL = "proceed-notification-lowfuel";
        public static final String NOTIFICATION_PROCESS_FUEL_PRICE = "proceed-notification-addfuel";
        public static final String NOTIFICATION_PROCESS_NEW_TRIPS = "proceed-notification-newtrips";
        public static final String NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = "proceed-notification-maintenanceperformed";
        public static final String NOTIFICATION_PROCESS_MAINTENANCE = "proceed-notification-maintenancealert";

        public static final String NOTIFICATION_GENERATE_FUEL_LEVEL = "send-notification-lowfuel";
        public static final String NOTIFICATION_GENERATE_FUEL_PRICE = "send-notification-addfuel";
        public static final String NOTIFICATION_GENERATE_NEW_TRIPS = "send-notification-newtrips";
        public static final String NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = "send-notification-maintenanceperformed";

        public static final String NOTIFICATION_CLICK_FUEL_TYPE = "proceed-notification-fueltype";

        //CONTACTFORM
        public static final String CLOSE_CONTACTFORM_POPIN = "close-contactform-popin";
        /**
         * Contact-form labels: open-contactform, optionally followed by a page or pop-in part.
         */
        public static final String OPEN_CONTACTFORM = "open-contactform";
        public static final String OPEN_CONTACTFORM_PAGE = "open-contactform-page";
        public static final String OPEN_CONTACTFORM_CONFIRMATION_PAGE = "open-contactform-confirmation-page";
        public static final String OPEN_CONTACTFORM_SECONDEPOPIN = "open-contactform-secondpopin";
        public static final String CLOSE_CONNECTEDSERVICES_PROMOTION = "close-connectedservices-promotion";
        /**
         * open-connectedservices is also LABEL_DIMBO_OPEN_CONNECTED_SERVICES's value, so both keys
         * return it.
         */
        public static final String OPEN_CONNECTED_SERVICES = "open-connectedservices";
        public static final String OPEN_DRIVING_SERVICES = "open-drivingdata-services";

        public static final String ACTIVATE_REMOTE_CHARGE = "activate-remote-charge";

        public static final String OPEN_DEALERAPPOINTMENT_REMINDER = "open-dealerappointment-reminder";
        public static final String LABEL_OPEN_ALERT = "open-alert";

        /**
         * OPEN_DEALER_LOCATOR and LABEL_OPEN_ALERT_DEALER both hold open-dealerlocator.
         */
        public static final String OPEN_DEALER_LOCATOR = "open-dealerlocator";

        public static final String OPEN_FINANCE_WEBVIEW = "open-finance-webview";
        public static final String OPEN_ASSURANCE_WEBVIEW = "open-assurance-webview";

        /**
         * Update labels pair a prefix with -update-download or -update-help, one pair per prefix.
         */
        public static final String MAPCARE_UPDATE_DOWNLOAD = "mapcare-update-download";
        public static final String MAPCARE_UPDATE_HELP = "mapcare-update-help";
        public static final String NACSOFT_UPDATE_DOWNLOAD = "nacsoft-update-download";
        public static final String NACSOFT_UPDATE_HELP = "nacsoft-update-help";
        public static final String NACMAP_UPDATE_HELP = "nacmap-update-help";
        public static final String NACMAP_UPDATE_DOWNLOAD = "nacmap-update-download";
        public static final String RCC_UPDATE_HELP = "rcc-update-help";
        public static final String RCC_UPDATE_DOWNLOAD = "rcc-update-download";

        /**
         * Service labels follow open-webview-sams- and open-renew-sams- plus the service; the
         * NAVCOZAR keys return a hyphenated navco-zar ending.
         */
        public static final String OPEN_CONNECTED_SERVICES_TMTS = "open-sams-tmts";
        public static final String OPEN_WEBVIEW_SAMS_TMTS = "open-webview-sams-tmts";
        public static final String OPEN_RENEW_SAMS_TMTS = "open-renew-sams-tmts";
        public static final String OPEN_WEBVIEW_SAMS_ZAR = "open-webview-sams-zar";
        public static final String OPEN_WEBVIEW_SAMS_NAVCOZAR = "open-webview-sams-navco-zar";
        public static final String OPEN_RENEW_SAMS_ZAR = "open-renew-sams-zar";
        public static final String OPEN_RENEW_SAMS_NAVCOZAR = "open-renew-sams-navco-zar";
        public static final String OPEN_WEBVIEW_SAMS_NAVCO = "open-webview-sams-navco";
        public static final String OPEN_RENEW_SAMS_NAVCO= "open-renew-sams-navco";
        public static final String OPEN_WEBVIEW_SAMS_RLEV = "open-webview-sams-rlev";
        public static final String OPEN_RENEW_SAMS_RLEV = "open-renew-sams-rlev";

        // PRD
        public static final String OPEN_ADVISOR_FORM = "open-Advisorform";
        public static final String OPEN_AUDIENCEOPTIN_PAGE = "open-audienceoptin-page";

        /**
         * Assistance labels, open-assistance- plus the target page or form.
         */
        public static final String OPEN_ASSISTANCE_FOLLOWUP_PAGE = "open-assistance-followup-page";
        public static final String OPEN_OPTINVALIDATION_PAGE = "open-optinvalidation-page";
        public static final String OPEN_ASSISTANCE_DETAIL = "open-assistance-detail";
        public static final String OPEN_ASSISTANCE_DESCRIPTION_PAGE = "open-assistance-description-page";
        public static final String OPEN_ASSISTANCE_FORM = "open-assistance-form";
        public static final String OPEN_CONTACTFORM_SUBMISSION_PAGE = "open-contactform-submission-page";

        public static final String OPEN_ASSISTANCE_MAP_FOLLOWUP = "open-assistance-map-followup";

        /**
         * The LABlE_ names are matched as spelled, in any letter case, so
         * lable_send2nav_delete_location returns delete-destination.
         */
        public static final String LABlE_SEND2NAV_SHARE_LOCATION = "show-menu-share";
        public static final String LABlE_SEND2NAV_CAR_CONNECT = "send-destination";
        public static final String LABlE_SEND2NAV_SELECT_LOCATION = "start-location";
        public static final String LABlE_SEND2NAV_DELETE_LOCATION = "delete-destination";
        public static final String RIDE_SENT = "ride-sent";

        public static final String SHOW_MENU = "show-menu";
        /**
         * Holds show-menu-share, the same text as LABlE_SEND2NAV_SHARE_LOCATION.
         */
        public static final String SHOW_SHARE_MENU = "show-menu-share";


        public static final String OPEN_CONFIRMATION_PAGE = "open-confirmation-page";
        public static final String OPEN_ERROR_PAGE = "open-error-page";
        public static final String OPEN_VALET_CARD = "open-DSValet-card";
        public static final String OPEN_DESCRIPTION_SCAN = "open-description-scan";
        public static final String OPEN_SETTING_SYSTEM = "open-setting-system";
        public static final String ACTIVATE_INSTANT_CHARGE = "activate-instant-charge";
        public static final String LAUNCH_CLIM="launch-clim";
        public static final String STOP_CLIM="stop-clim";
        public static final String SCHEDULE_CLIM="schedule-clim";
        public static final String OPEN_CHARGING_BOARD="open-charging-board";
        public static final String OPEN_CHARGE="open-charge";
        /**
         * Uses a slash, home/charge, like a page name, but belongs to this class, so getTagByLabel
         * finds it and getTagByName does not.
         */
        public static final String HOME_CHARGE="home/charge";
        public static final String OPEN_TIPS = "open-tips";

        public static final String OPEN_FILESELECTION_MENU="open-fileselection-menu";
        /**
         * These keys also name EventAction fields; here they return open- labels, e.g.
         * CLICK_BACKUP_BUTTON gives open-email while getTagByAction gives click::backup::button.
         * CLICK_DRIVINGBACKUP_BUTTON and CLICK_DL_TRIP_BUTTON share open-drivingbackup-page.
         */
        public static final String CLICK_CVS_BUTTON="open-sharesystem-menu";
        public static final String CLICK_INFO_TRIP_BUTTON="open-tripscategory-tuto-page";
        public static final String CLICK_IMPORT_BUTTON="open-filel";
        public static final String CLICK_DRIVINGBACKUP_BUTTON="open-drivingbackup-page";
        public static final String CLICK_DL_TRIP_BUTTON="open-drivingbackup-page";
        public static final String CLICK_BACKUP_BUTTON="open-email";

        /* popin */
        public static final String OPEN_CLIM = "open-clim";
        public static final String OPEN_POPIN_CONFIRMATION = "open-popin-confirmation";

        public static final String OPEN_PREF_DEALER = "open-preferred-dealer";
        public static final String OPEN_ADVISOR = "open-webview-advisor";
        public static final String OPEN_PASSWORD_RESET = "open-password-reset";
        public static final String OPEN_CONTACT = "open-contact";
        public static final String OPEN_CLIENT_EMAIL = "open-client-mail";
        public static final String OPEN_REGISTER = "open-register-account";
        /**
         * OPEN_REGISTER and REGISTER differ by the open- prefix; REGISTER's register-account is
         * the same text as PageName.REGISTER_ACCOUNT.
         */
        public static final String REGISTER = "register-account";
        public static final String OPEN_ACTIVATION_MAIL = "open-activation-mail";
        public static final String AUTHORIZE_ACCOUNT = "authorize-account";
        public static final String OPEN_CAR_REMOTE_ACTIVATION = "open-car-remote-activation-page";
        public static final String OPEN_LOGIN = "open-login";
        public static final String LOGIN_ACCOUNT = "login-account";
        /**
         * LOGOUT is logout-user; the form-confirm labels that follow add -withcomment or -withcost
         * for their variants.
         */
        public static final String LOGOUT = "logout-user";
        public static final String SEND_PRODUCT_REVIEW = "send-product-review";
        public static final String FORM_CONFIRM = "form-confirm";
        public static final String FORM_CONFIRM_WITH_COMMENT = "form-confirm-withcomment";
        public static final String FORM_CONFIRM_WITH_COST = "form-confirm-withcost";
        public static final String OPEN_HELP_KM = "open-help-km";
        public static final String OPEN_HELP_VIN = "open-help-vin";
        public static final String OPEN_KUANTIC = "open-webview-kuantic";
        public static final String OPEN_UNIVERS = "open-webview-branduniverse";
        public static final String OPEN_CARE = "open-web-care";
        public static final String OPEN_ONLYYOU_INFO_WEBVIEW = "open-onlyyou-webview";
        public static final String OPEN_CLUB_EVENTS = "open-dsclub-event-list";
        public static final String OPEN_CLUB_EVENT_DETAIL = "open-dsclub-event-detail";
        public static final String OPEN_CLUB_BOOKING_FORM= "open-booking-form";
        public static final String CONFIRM_CLUB_EVENT_BOOKING = "confirm-event-booking";
        public static final String OPEN_CLUB_BENEFITS = "open-dsclub-priviledge-list";
        public static final String OPEN_CLUB_BENEFIT_DETAIL= "open-dsclub-priviledge-detail";
        public static final String OPEN_PARTNER_SITES = "open-dsclub-priviledge-extern-link-partner-sites";
        public static final String OPEN_SECURE_CODE = "open-secure-code";
        public static final String OPEN_INFO_CONSENT = "open-info-webview";
        /**
         * Consent outcomes accept-consent and denied-consent, next to open-info-webview above.
         */
        public static final String ACCEPT_CONSENT = "accept-consent";
        public static final String DENIED_CONSENT = "denied-consent";

        public static final String OPEN_ESHOP = "open-webview-eshop";
        public static final String OPEN_SERVICE_VALET_FORM = "open-service-valet-form";
        public static final String OPEN_FAQ = "open-web-faq";

        public static final String SELECT_LANGUAGE = "select-language";

        public static final String OPEN_APP = "open-app-store";

        // remote motion
        public static final String INSTALL_FREE2MOVE_SERVICES = "install-free2move-services";
        /**
         * Subscription page labels for the connect-key, register-phone and trust-number pages; the
         * register-phone group has a separate step-1 label.
         */
        public static final String OPEN_CONNECT_KEY_ONBOARDING_PAGE = "open-connect-key-onboarding-page";
        public static final String OPEN_CONNECT_KEY_PAGE = "open-connect-key-page";
        public static final String OPEN_REGISTER_PHONE_PAGE = "open-register-phone-page";
        public static final String OPEN_REGISTER_PHONE_STEP_1 = "open-register-phone-step-1";
        public static final String OPEN_TRUST_NUMBER_PAGE = "open-trust-number-page";
        public static final String OPEN_MOBILITY_PASS_V2 = "open-mobilitypass-webpage";
        public static final String OPEN_FLEXILEASE_RENT = "open-rent-webpage";
        /**
         * Modification labels: reset-user-remotelev- for the reset, save-user- for account and
         * password; EDIT_USER_EMAIL_MODIFICATIONS further down uses edit-user-.
         */
        public static final String RESET_USER_MODIFICATIONS= "reset-user-remotelev-modifications";
        public static final String SAVE_USER_ACCOUNT_MODIFICATIONS= "save-user-account-modifications";
        public static final String SAVE_USER_PASSWORD_MODIFICATIONS= "save-user-password-modifications";

        /**
         * Toggle labels in activate-/desactivate- pairs with hyphens, e.g.
         * ACTIVATE_NEW_TRIPS_BUTTON and DESACTIVATE_NEWTRIPS_BUTTON.
         */
        public static final String ACTIVATE_BTA= "activate-BTA";
        public static final String ACTIVATE_DSCLUB= "activate-dsclub";
        public static final String ACTIVATE_LOW_FUEL_BUTTON= "activate-lowfuel-button";
        /**
         * The double underscore is part of the field name, so the lookup key needs it too:
         * desactivate__low_fuel_button.
         */
        public static final String DESACTIVATE__LOW_FUEL_BUTTON= "desactivate-lowfuel-button";
        public static final String ACTIVATE_LOGS_CHECKBOX= "activate-logs-checkbox";
        public static final String ACTIVATE_TRIPS_CHECKBOX= "activate-trips-checkbox";
        public static final String ACTIVATE_NEW_TRIPS_BUTTON= "activate-newtrips-button";
        public static final String DESACTIVATE_NEWTRIPS_BUTTON= "desactivate-newtrips-button";

        public static final String ACTIVATE_NOTIFICATION_COMMERCIAL= "activate-commercial-button";
        public static final String DESACTIVATE_NOTIFICATION_COMMERCIAL= "desactivate-commercial-button";

        /**
         * From here the toggle labels use :: separators instead of hyphens, e.g.
         * activate::maintenance:button, and are distinct from the hyphenated commercial pair
         * above.
         */
        public static final String DESACTIVATE_COMMERCIAL_BUTTON= "desativate::commercial:button";
        public static final String ACTIVATE_COMMERCIAL_BUTTON = "ativate::commercial:button";
        public static final String ACTIVATE_MAINTENANCE_BUTTON = "activate::maintenance:button";
        public static final String DESACTIVATE_MAINTENANCE_BUTTON= "desactivate::maintenance:button";
        /**
         * Charge toggles hold activate:: and deactivate:: values while their names say
         * DESACTIVATE; the lookup goes by the name.
         */
        public static final String ACTIVATE_CHARGE_INTERRUPTION_BUTTON = "activate::ChargeInterruption::button";
        public static final String DESACTIVATE_CHARGE_INTERRUPTION_BUTTON= "deactivate::ChargeInterruption::button";
        public static final String ACTIVATE_CHARGE_END_BUTTON = "activate::ChargeEnd::button";
        public static final String DESACTIVATE_CHARGE_END_BUTTON= "deactivate::ChargeEnd::button";
        public static final String O2C_NOTIF_CHARGE_ACTIVATE_BUTTON = "activate::ConnectionMyAMI::button";
        public static final String O2C_NOTIF_CHARGE_DESACTIVATE_BUTTON= "desactivate::ConnectionMyAMI::button";
        public static final String ACTIVATE_FUEL_PRICE_BUTTON = "activate::fuelprice:button";
        public static final String DESACTIVATE_FUEL_PRICE_BUTTON= "desactivate::fuelprice:button";

        public static final String EDIT_USER_EMAIL_MODIFICATIONS = "edit-user-email-modifications";
        public static final String CONFIRM_CLUB_BENEFIT_FORM = "confirm-benefit-form";
        public static final String CONFIRM_CLUB_BENEFIT_POPIN = "confirm-benefit-popin";
        /**
         * Last label of the class; like confirm-benefit-form and confirm-benefit-popin above it,
         * getTagByLabel finds it although it is declared after the method.
         */
        public static final String SCROLL_CLUB_COUPON = "scroll-popin-confirmation-coupon";
    }
}
