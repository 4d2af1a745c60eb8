package com.obreno.mmx.basicauthcvs.storage

import android.text.TextUtils

/**
 * Derives the keystore alias that StorageHelperSecure is constructed with.
 */
object Utils {

    /**
     * Generate new Alias from applicationName
     *
     * @param applicationName - our application name
     * @return alias in Hardware-backed keystore
     */
    fun getAlias(applicationName: String): String {
        return getKey(applicationName)
    }

    /**
     * Build Alias string using pattern "alias_" + applicationName (spaces replaced with "_")
     *
     * @param applicationName - name of our application
     * @return built alias
     */
    private fun getKey(applicationName: String): String {
        // Only spaces are replaced, for example "My App" gives "alias_My_App". The same name
        // always maps to the same alias.
        return TextUtils.join("_", listOf<String>("alias", applicationName.replace(' ', '_')))
    }
}
