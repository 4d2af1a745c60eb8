/*
 * Mutable holder of four nullable strings, all starting as null, with a readable toString.
 */
package com.obreno.mmx.authent.model

class UserVehicleData {

    var password: String? = null

    var grantType: String? = null
    var vehicle: String? = null
    var brand: String? = null

    override fun toString(): String {
        // Each quoted value is closed by a char turned into a one-character string; brand is
        // printed unquoted, so an unset brand shows as null.
        return "UserVehicleData{" +
                "password='" + password + '\''.toString() +
                ", grantType='" + grantType + '\''.toString() +
                ", vehicle='" + vehicle + '\''.toString() +
                ", brand=" + brand +
                '}'.toString()
    }
}
