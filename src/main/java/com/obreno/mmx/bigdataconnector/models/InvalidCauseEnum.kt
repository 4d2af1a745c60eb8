/*
 * Causes of invalid data, each with a readable message text.
 */
package com.obreno.mmx.bigdataconnector.models

enum class InvalidCauseEnum(val message: String) {
    PARSING_ERROR("Parsing error"),
    NO_DATA("No data"),
    INVALID("Invalid data"),
    INVALID_JSON("Invalid JSON")
}
