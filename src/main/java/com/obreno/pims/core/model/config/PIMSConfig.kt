/*
 * Turns the untyped parameter map given to initialization into a typed PIMSConfig, throwing
 * PIMSError as soon as an entry is missing or of the wrong shape. create takes nested maps through
 * section, plain strings through string and enum entries through enumValue, which builds on string
 * and matches each constant's value text regardless of case. Optional strings fall back to empty
 * and the log level to None.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.errors.PIMSError

/**
 * The SDK configuration given to initialize: environment, credentials, brand and log level.
 * [raw] keeps the parameters it was made from.
 */
data class PIMSConfig(
    val environment: Environment,
    val brand: PIMSBrand,
    val clientId: String,
    val clientSecret: String,
    val macID: String,
    val renvoZoUrl: String,
    val baseUrl: String,
    val logLevel: LogLevel,
    val raw: Map<String, Any>
) {
    companion object {

        /**
         * Reads "environment", "credential" (clientId, clientSecret, macID, renvoZoURL, baseURL),
         * "profile" (brand) and "monitoring" (logLevel) from the parameters.
         *
         * @throws PIMSError.MissingParams when a required entry is absent
         * @throws PIMSError.InvalidParams when an entry has a value that is not known
         */
        @Throws(PIMSError::class)
        fun create(parameters: Map<String, Any?>): PIMSConfig {
            // credential and profile must exist, so create fails before reading any field if
            // either is absent; monitoring may be left out and then reads as empty.
            val credential = parameters.section("credential", required = true)
            val profile = parameters.section("profile", required = true)
            val monitoring = parameters.section("monitoring", required = false)
            // Only environment, brand, clientId and clientSecret throw when absent; parameters
            // without "macID" still give a config with macID "". raw drops null entries first, so
            // the non-null assertion cannot fail.
            return PIMSConfig(
                environment = parameters.enumValue<Environment>("environment")
                    ?: throw PIMSError.MissingParams("environment"),
                brand = profile.enumValue<PIMSBrand>("brand") ?: throw PIMSError.MissingParams("brand"),
                clientId = credential.string("clientId") ?: throw PIMSError.MissingParams("clientId"),
                clientSecret = credential.string("clientSecret") ?: throw PIMSError.MissingParams("clientSecret"),
                macID = credential.string("macID").orEmpty(),
                renvoZoUrl = credential.string("renvoZoURL").orEmpty(),
                baseUrl = credential.string("baseURL").orEmpty(),
                logLevel = monitoring.enumValue<LogLevel>("logLevel") ?: LogLevel.None,
                raw = parameters.filterValues { it != null }.mapValues { it.value!! }
            )
        }

        /**
         * Keys of a nested map are turned into strings with toString, so keys of any type are
         * accepted; a section present but not a map is InvalidParams, not MissingParams.
         */
        private fun Map<String, Any?>.section(name: String, required: Boolean): Map<String, Any?> =
            when (val value = this[name]) {
                null -> if (required) throw PIMSError.MissingParams(name) else emptyMap()
                is Map<*, *> -> value.entries.associate { it.key.toString() to it.value }
                else -> throw PIMSError.InvalidParams(name)
            }

        /**
         * A present value that is not a String, such as the number 42 for clientId, is
         * InvalidParams, whereas absence returns null and leaves the decision to the caller.
         */
        private fun Map<String, Any?>.string(name: String): String? =
            when (val value = this[name]) {
                null -> null
                is String -> value
                else -> throw PIMSError.InvalidParams(name)
            }

        /**
         * Matching uses each constant's EnumValue text rather than its enum name, ignoring case,
         * so "Username" would match a constant whose value is "username".
         */
        private inline fun <reified T> Map<String, Any?>.enumValue(name: String): T?
                where T : Enum<T>, T : EnumValue {
            val value = string(name) ?: return null
            // Text that matches no constant throws InvalidParams, unlike absence, which returns
            // null so a caller can apply a default as logLevel does.
            return enumValues<T>().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams(name)
        }
    }
}
