/*
 * Shared numeric error codes and message prefixes for certificate and OTA service failures, plus
 * string forms of booleans.
 */
package com.obreno.cd2.careasyapps;

/**
 * The codes fall into groups: 450 and 451 for certificate download and availability, 400 and 501
 * for OTA service errors, 510 to 515 for expired items, and 520 to 526 for items not received.
 */
public final class CeaConstants {
    /**
     * Certificate Error code for Certificate download.
     */
    public static final int ERROR_CODE_CERTIFICATE_DOWNLOAD = 450;
    /**
     * Certificate Error code for Certificate unavailable.
     */
    public static final int ERROR_CODE_CERTIFICATE_UNAVAILABLE = 451;
    /**
     * Certificate Error code for Certificate service request cannot be treated.
     */
    public static final int ERROR_OTA_REQUEST_CANNOT_BE_TREATED = 501;
    /**
     * Certificate Error code for Certificate service Message Error.
     */
    public static final int ERROR_OTA_FORMAT_ERROR_MESSAGE = 400;

    /**
     * Both message prefixes end in a separator ("Certificate task error: " and "Code ") so a
     * detail or code can be appended directly.
     */
    public static final String ERROR_MESSAGE_CERTIFICATE_TASK = "Certificate task error: ";

    public static final String ERROR_MESSAGE_IC_CERTIFICATE = "IC Certificate error. Code ";

    public static final int ERROR_CODE_EC_TWO_CERTIFICATES_EXPIRED = 510;
    
    public static final int ERROR_CODE_HU_CERTIFICATE_HAS_EXPIRED = 512;

    public static final int ERROR_CODE_IC_CERTIFICATE_HAS_EXPIRED = 513;
    
    public static final int ERROR_CODE_IC_REVOCATION_LIST_HAS_EXPIRED = 514;
    
    public static final int ERROR_CODE_ROOT_REVOCATION_LIST_HAS_EXPIRED = 515;

    public static final int ERROR_CODE_EC_TWO_CERTIFICATES_NOT_RECEIVED = 520;

    public static final int ERROR_CODE_HU_CERTIFICATE_NOT_RECEIVED = 521;

    public static final int ERROR_CODE_IC_CERTIFICATE_NOT_RECEIVED = 522;

    public static final int ERROR_CODE_IC_REVOCATION_LIST_NOT_RECEIVED = 523;

    public static final int ERROR_CODE_ROOT_REVOCATION_LIST_NOT_RECEIVED = 524;

    public static final int ERROR_CODE_EC_CERTIFICATE_NOT_RECEIVED = 525;

    public static final int ERROR_CODE_EC_REVOCATION_LIST_NOT_RECEIVED = 526;

    /**
     * Literal text forms of the two booleans.
     */
    public static final String CONSTANT_STR_TRUE = "true";

    public static final String CONSTANT_STR_FALSE = "false";


    /**
     * The constructor is private, so the class only holds constants and cannot be instantiated
     * from outside.
     */
    private CeaConstants() {
        // Constant class
    }
}
