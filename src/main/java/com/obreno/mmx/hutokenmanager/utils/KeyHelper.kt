package com.obreno.mmx.hutokenmanager.utils

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.hutokenmanager.utils.Constants.CRYPTED_RCZ_TOKEN_KEY
import com.obreno.mmx.hutokenmanager.utils.Constants.CRYPTED_YES_TOKEN_KEY
import com.obreno.mmx.hutokenmanager.utils.Constants.HUT_TOKEN_KEY
import com.obreno.mmx.hutokenmanager.utils.Constants.KEY_SEPARATOR
import com.obreno.mmx.hutokenmanager.utils.Constants.RCZ_TOKEN_ALIAS_KEY

/**
 * KeyHelper is a Utility for get key alias
 */
class KeyHelper {
    companion object {

        /**
         * Get the RCZ alias key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @param brand: Current brand
         * @return The key alias
         */
        @JvmStatic
        fun getAliasRCZ(applicationName: String, userLogin: String?, brand: Brand?): String {
            // Gives the Android key store alias, so a different login or brand means a different
            // key pair.
            return key(RCZ_TOKEN_ALIAS_KEY, applicationName, userLogin, brand)
        }

        /**
         * Get the RCZ encrypted key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @param brand: current brand
         * @return The encrypted key
         */
        @JvmStatic
        fun getEncryptedKey(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(CRYPTED_RCZ_TOKEN_KEY, applicationName, userLogin, brand)
        }

        /**
         * Get the RCZ cyphered key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @return The encrypted key
         */
        @JvmStatic
        fun getCryptedKeyV2(applicationName: String, userLogin: String?): String {
            // V2 keys leave out the brand, so V1 and V2 entries for the same user never share a
            // key.
            return keyV2(CRYPTED_RCZ_TOKEN_KEY, applicationName, userLogin)
        }

        /**
         * Get the RCZ key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @param brand: current brand
         * @return The key
         */
        @JvmStatic
        fun getKey(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(HUT_TOKEN_KEY, applicationName, userLogin, brand)
        }

        /**
         * Get the YES encrypted key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @param brand: current brand
         * @return The key
         */
        @JvmStatic
        fun getYesToken(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(CRYPTED_YES_TOKEN_KEY, applicationName, userLogin, brand)
        }

        /**
         * Get the YES cyphered key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @return The encrypted key
         */
        @JvmStatic
        fun getYesTokenV2(applicationName: String, userLogin: String?): String {
            return keyV2(CRYPTED_YES_TOKEN_KEY, applicationName, userLogin)
        }

        /**
         * Generic method for get key
         * @param keySource: Source of the key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @param brand: Current brand
         * @return The key
         */
        private fun key(keySource: String, applicationName: String, userLogin: String?, brand: Brand?): String {
            // Builds prefix_app_login_brand, for example "RCZ_TOKEN_ALIAS_KEY" with "My App",
            // "bob" and PEUGEOT gives "RCZ_TOKEN_ALIAS_KEY_My_App_bob_PEUGEOT".
            return listOf(
                keySource,
                applicationName.replace(' ', '_'),
                userLogin ?: "",
                brand?.name ?: ""
            )
                .joinToString(KEY_SEPARATOR)
        }

        /**
         * Generic method for get key
         * @param keySource: Source of the key
         * @param applicationName: Name of the application
         * @param userLogin: Current user login
         * @return The key
         */
        private fun keyV2(keySource: String, applicationName: String, userLogin: String?): String {
            // Same layout as key() without the brand part, for example
            // "HUT_SAVED_CRYPTED_YES_TOKEN_KEY_" with "App" and "bob" gives
            // "HUT_SAVED_CRYPTED_YES_TOKEN_KEY__App_bob".
            return listOf(
                keySource,
                applicationName.replace(' ', '_'),
                userLogin ?: ""
            )
                .joinToString(KEY_SEPARATOR)
        }
    }
}
