/*
 * Shared string constants; KeyHelper joins a key prefix, the application name (spaces turned into
 * underscores), user login and brand name with KEY_SEPARATOR to name stored tokens and the key
 * store alias.
 */
package com.obreno.mmx.hutokenmanager.utils

internal object Constants {
    internal const val COMPONENT_NAME = "HUTokenManager"


    internal const val DATE_PATTERN_GSON = "yyyy-MM-dd'T'HH:mm:ss.SSS"


    internal const val ALIAS = "alias"
    internal const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"

    internal const val HUT_TOKEN_KEY = "HUT_SAVED_RCZ_TOKEN_KEY_"

    internal const val CRYPTED_RCZ_TOKEN_KEY = "HUT_SAVED_CRYPTED_RCZ_TOKEN_KEY_"
    internal const val CRYPTED_YES_TOKEN_KEY = "HUT_SAVED_CRYPTED_YES_TOKEN_KEY_"
    /**
     * Empty parts keep their separator, so "My App" with null login and brand under HUT_TOKEN_KEY
     * gives HUT_SAVED_RCZ_TOKEN_KEY__My_App__.
     */
    internal const val KEY_SEPARATOR = "_"

    internal const val RCZ_TOKEN_ALIAS_KEY = "RCZ_TOKEN_ALIAS_KEY"

    internal const val CLIENT_B2C_DS = "clientsB2CDS"
    internal const val CLIENT_B2C_OPEL = "clientsB2COpel"
    internal const val CLIENT_B2C_VAUXHALL = "clientsB2CVauxhall"
    internal const val CLIENT_B2C_PEUGEOT = "clientsB2CPeugeot"
    internal const val CLIENT_B2C_CITROEN = "clientsB2CCitroen"
}
