package com.obreno.cd2.careasyapps;

/**
 * Specific notification of an operation in CEA SDK
 *
 */
public enum CeaEvent {
    /**
     * Sending token
     */
    SENDING_TOKEN,

    /**
     * Certificate validation, fixing authentication
     */
    FIXING_HU_CERTIFICATE,
    /**
     * Steps of fixing certificate validation, one for each certificate or revocation list.
     */
    FIXING_IC_CERTIFICATE,
    FIXING_IC_CRL,
    FIXING_EC_CERTIFICATE,
    FIXING_VCA_CRL
}
