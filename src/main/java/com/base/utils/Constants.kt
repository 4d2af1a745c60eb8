/*
 * Holds shared top-level values: two mutable flags that any caller may read or overwrite, and
 * compile-time constants for text pieces, time divisors, deeplink and protocol names, alert
 * filter, category and status codes, Android storage authorities, MIME types, date patterns and
 * bundle keys. Protocol tags such as SMARTAPPS_V1 and BTA2 are the ones ConversionBOHelperV2
 * writes into a vehicle's eligibility list.
 */
package com.base.utils

/**
 * Starts as true in each process and has no guard, so a reader sees whatever value was written
 * last.
 */
var IS_FIRST_HIT = true

@JvmField
var RESET_SESSION = false

const val EMPTY = ""

const val SPACE = " "

const val NEW_LINE = "\n"

const val BULLET_SPACE = "\u2022 "

const val NA = "NA"

const val TEL_COLON_PREFIX= "tel:"

/**
 * Divisors for stepping a duration through units. For example, 90,000,000 ms / 1000 / 60 / 60
 * gives 25 hours, and 25 / 24 gives 1 day. A month is taken as 4 weeks.
 */
const val DIV_WEEK = 4

const val DIV_HOURS = 24

const val DIV_SECONDS = 60

const val DIV_MINUTES = 60

const val DIV_MILLISECONDS = 1000

const val DIV_DAYS = 7

const val DIV_MONTH = 12

//Deeplink Constants

const val ENVIRONMENT = "environment"
const val PREPROD = "preprod"
const val PROD = "prod"
const val RELEASE = "release"

const val BRAND = "brand"
const val PROFILE = "profile"
const val MODE = "mode"
const val STATUS = "status"
/**
 * Protocol names are matched exactly, so case matters: NAC and BTA2 are upper case while the
 * others are lower case.
 */
const val PROTOCOL_START = "start"
const val PROTOCOL_ALTRAN = "altran"
const val PROTOCOL_CEA = "cea"
const val PROTOCOL_SCAN = "scan"
const val PROTOCOL_SCAN_V2 = "scanv2"
const val PROTOCOL_NAC = "NAC"
const val PROTOCOL_BTA2 = "BTA2"
const val RESULT = "result"
const val SUCCEEDED = "succeeded"
const val SUCCESS = "success"
const val FAILURE = "failure"
const val TYPE = "type"
const val SERVICE = "service"
const val CODE = "code"
const val LABEL = "label"
const val MONITORING = "monitoring"
const val ERROR = "error"
const val NAME = "name"
const val ORDER = "order"
const val TYPE_SERVICES = "services"
const val SERVICES_DELIMITER = ","
const val CREDENTIAL = "credential"
const val DIMBO_TYPE = "DIMBO"
const val LOGS = "logs"
/**
 * These are the authorities of Android's external storage, downloads and media document providers.
 * "primary" names the main storage volume, and "_data" is the media file-path column.
 */
const val PATH_EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents"
const val TYPE_PRIMARY = "primary"
const val PATH_DOWNLOAD_DOCUMENTS = "com.android.providers.downloads.documents"
const val PATH_MEDIA_DOCUMENTS = "com.android.providers.media.documents"
const val TYPE_IMAGE = "image"
const val TYPE_VIDEO = "video"
const val TYPE_AUDIO = "audio"
const val URI_SCHEME_CONTENT = "content"
const val URI_SCHEME_FILE = "file"
const val URI_DATA_COLUMN = "_data"

const val TYPE_BTA = "bta"

const val AM_SERVICE_BASIC = "basic"
const val AM_TYPE_USERNAME = "username"

//Services - Alerts
const val PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1"
const val PROTOCOL_SMARTAPPS_V2 = "SMARTAPPS_V2"

//Alerts Mode
const val FILTER_TYPE_ALL = 1
const val FILTER_TYPE_NOT_READ = 2
const val FILTER_TYPE_SECURITY = 3
const val FILTER_TYPE_MAINTENANCE = 4

/**
 * Category codes are not in declaration order: maintenance is 1 and security is 2, with 0 kept for
 * the header.
 */
const val CATEGORY_HEADER = 0
const val CATEGORY_SECURITY = 2
const val CATEGORY_MAINTENANCE = 1

const val IS_ALERT_STATUS_UNREAD = 0
const val IS_ALERT_STATUS_READ = 1

const val ALERT_NEW_TXT_VALUE = "New"
const val ALERT_OLD_TXT_VALUE = "Old"

const val UVS_STATUS_ALL = "All"

/**
 * Status codes are strings, so they compare equal only to "3" or "4", never to the integers 3 or
 * 4.
 */
const val PROCESSED_ALERT_STATUS = "3"
const val SKIP_ALERT_STATUS = "4"

/**
 * Reason values are not consecutive: reasons 1 to 4 are 3, 4, 6 and 10, and other reasons use 5.
 */
const val SKIP_ALERT_SUB_STATUS_REASON_1_VALUE = "3"
const val SKIP_ALERT_SUB_STATUS_REASON_2_VALUE = "4"
const val SKIP_ALERT_SUB_STATUS_REASON_3_VALUE = "6"
const val SKIP_ALERT_SUB_STATUS_REASON_4_VALUE = "10"
const val SKIP_ALERT_SUB_STATUS_REASON_OTHERS_VALUE = "5"

const val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "EXPANDED"

//Skip Alerts Params
const val SKIP_ALERT_SUCCESS_UPDATED = "UPDATED"

//Extras
const val EXTRA_ALERT_CATEGORY = "EXTRA_ALERT_CATEGORY"
const val EXTRA_ALERT_MODEL = "EXTRA_ALERT_MODEL"
const val EXTRA_PDV = "EXTRA_PDV"
const val EXTRA_ISDEVIS = "EXTRA_ISDEVIS"
const val EXTRA_OPERATIONS = "EXTRA_OPERATIONS"
const val EXTRA_ID_RDV_LEADS = "EXTRA_ID_RDV_LEADS"

//Df services step indicator numbers
const val minGroupCount = 3
const val lastGoup = 1

//Error API Code
const val ERROR_API_INCOMPATIBLE = 1023
const val FROM_LIST = "L"

const val ERROR_LOCAL_DATA_NOT_AVAILABLE_LABEL = "LOCAL_DATA_NOT_AVAILABLE"
const val ERROR_LOCAL_DATA_NOT_AVAILABLE_CODE = -1234567890

/**
 * This is a Long, unlike the Int DIV_MILLISECONDS, so seconds * TO_MILLISECONDS is computed in
 * Long. For example, 3,000,000 s gives 3,000,000,000 ms, beyond the Int maximum of 2,147,483,647.
 */
const val TO_MILLISECONDS = 1000L
const val DASH = "-"

const val MIME_TYPE_TEXT_CVS = "text/cvs"
const val MIME_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream"
const val MIME_TYPE_APPLICATION_X_STREAM = "application/x-stream"
const val MIME_TYPE_APPLICATION_JSON = "application/json"
const val MIME_TYPE_CUSTOM_APPLICATION = "application/"

const val IMAGE_PATTERN = "car_lcdv_"

const val DATE_FORMAT = "yyyy-MM-dd"
/**
 * MMM gives a short month name in the formatter's locale, so the output text depends on that
 * locale.
 */
const val APPOINTMENT_DATE_FORMAT = "MMM dd, yyyy"

const val AFTER_SALES_SERVICES = "aftersales_services"
const val CONNECTED_SERVICES = "connected_services"

//Screen types
const val KEY_FRAGMENT_TYPE = "key_fragment_type"
const val KEY_FRAGMENT_KUANTIC = "key_fragment_kuantic"
const val KEY_WEB_URL_TO_LOAD = "key_web_url_to_load"
const val KEY_WEB_TITLE = "key_web_title"

const val EXISTING_DEALER_DATE_FORMAT = "yyyy-MM-dd"

const val CONTACT_FORM_NO_CARE = "non-care"
const val CONTACT_FORM_IN_HOUSE = "non-care"
const val CONTACT_FORM_C1ST = "c1st"

//Refresh Data
const val REFRESH_DATA = "REFRESH_DATA"

//New Alert Object
const val ALERT_OBJ = "ALERT_OBJ"

//Skip alert bundle keys
const val SKIP_ALERT_BUNDLE_OBJ_CATEGORY = "SKIP_ALERT_BUNDLE_OBJ_CATEGORY"
const val SKIP_ALERT_BUNDLE_OBJ_TITLE = "SKIP_ALERT_BUNDLE_OBJ_TITLE"
const val SKIP_ALERT_BUNDLE_OBJ_TIME_PASSED = "SKIP_ALERT_BUNDLE_OBJ_TIME_PASSED"
const val SKIP_ALERT_BUNDLE_OBJ_ALERT_ID = "SKIP_ALERT_BUNDLE_OBJ_ALERT_ID"

//New Alert ID
const val ALERT_ID = "ALERT_ID"

const val REQUEST_CODE = 145
const val SUB_ACTIVITY_REQUEST_CODE = 1300


const val IS_EDITING_MODE = "IS_EDITING_MODE"

const val ARG_ID_ICON = "ARG_ID_ICON"
const val ARG_TITLE = "ARG_TITLE"
const val ARG_MESSAGE = "ARG_MESSAGE"
const val ARG_ACTION_1 = "ARG_ACTION_1"
const val ARG_ACTION_2 = "ARG_ACTION_2"

/**
 * The stored key text is "isRefreshData", not the constant's name.
 */
const val IS_REFRESHING = "isRefreshData"
