/*
 * Holds module-internal constants shared by the connector's code, such as the preferences key
 * VehicleStorage uses to cache the vehicle identifier.
 */
package com.obreno.mmx.bigdataconnector.utils

internal object Constants {
    const val DEV_PATH = "/dev/public"
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"
    const val INDEX_RANGE = "0-"
    const val PAGE_SIZE = "60"
    const val LOCALE = "fr-FR"
    const val VEHICLE_ID_CACHED_KEY = "VEHICLE_ID"
    /**
     * An integer count of hours, unlike the string-typed values around it.
     */
    const val VEHICLE_ID_VALIDITY_HOUR = 24
    const val CLIENT_B2C_OPEL = "clientsB2COpel"
    const val CLIENT_B2C_PEUGEOT = "clientsB2CPeugeot"
    const val CLIENT_B2C_CITROEN = "clientsB2CCitroen"
    const val CLIENT_B2C_DS = "clientsB2CDS"
    const val CLIENT_B2C_VAUXHALL = "clientsB2CVauxhall"
    const val DEV_CLIENT_ID ="YOUR_DEV_CLIENT_ID"
    const val COMPONENT_NAME = "BDCConnector"
}
