/*
 * Distinguishes commands that write a value from those that read one.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCCommandType {
    SET,
    GET
}
