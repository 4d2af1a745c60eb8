package com.peldeto.location.strategy.bo;

/**
 * Enumeration to define source of Location
 */
public enum EnumSource {

    /**
     * Localisation from Smartphone
     */
    SMARTPHONE,

    /**
     * Localisation from BTA
     */
    BTA,

    /**
     * Localisation from Smart Apps V1
     */
    SMARTAPPS_V1,
}
