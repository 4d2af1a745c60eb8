package com.peldeto.cultureconfigurationinterfacelib.bo;

/**
 * Define distance, average consumption, consumption and price units.
 *
 */
public enum Unit {
    /**
     * Distance, volume, average consumption, speed and price-per-volume units share one enum.
     */
    KM, MI,
    L, GAL,
    L100, MPG, KML, MPH, KMH,
    CURRENCY_PER_L, CURRENCY_PER_GAL
}
