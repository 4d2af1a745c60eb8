package com.obreno.mmx.hutokenmanager.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.models.CEATokenDate
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.utils.KeyHelper
import com.obreno.mmx.hutokenmanager.utils.extensions.applicationName

/**
 * Save and retrieve tokens from storage
 * @param context Android application context
 * @param authent Used to know current user and his brand
 * @param gson To use to read and write values
 */
class CacheManager(
        context: Context,
        val authent: IAuthentManager,
        val gson: Gson,
        private val storageHelper: StorageHelperImpl
) {

    /**
     * Preferences Shared
     */
    private val preferences: SharedPreferences

    /**
     * Application name
     */
    private var applicationName: String

    init {
        // Each login gets its own preferences file, for example "HUT" + "alice" gives "HUTalice".
        // This file is not the PREFERENCES_FILE constant.
        preferences = context.getSharedPreferences(userLoginPrefix + authent.userLogin, Context.MODE_PRIVATE)
        applicationName = context.applicationName
        // Migrate legacy per-vin tokens to a single RCZToken
        val oldKeyV2 = KeyHelper.getCryptedKeyV2(applicationName, authent.userLogin)
        // Runs before any read, so the other methods find tokens only under the new key. If the
        // map is empty, nothing is saved but the old entry is still removed. On a JSON syntax
        // error the entry stays and this is retried at every construction.
        if (storageHelper.isExist(oldKeyV2)) {
            val cacheEntryString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, RCZToken>>() {}.type
            try {
                val hashMap = gson.fromJson<HashMap<String, RCZToken>>(cacheEntryString, type)
                // A map holding several vins keeps only the first value HashMap happens to return.
                // The other vins' tokens are dropped when the old key is removed.
                hashMap.values.firstOrNull()?.let { token ->
                    saveRCZToken(token)
                }
                storageHelper.remove(oldKeyV2)
            } catch (e: JsonSyntaxException) {
                // Unreadable legacy data is left as it is
            }
        }

        // Migrate legacy token stored under the old key
        val oldKey = KeyHelper.getKey(applicationName, authent.userLogin, authent.brand)
        // This runs after the V2 migration, so a token stored under this key overwrites the one
        // just moved from the V2 map. Unlike the V2 step, a JSON syntax error here is not caught
        // and escapes the constructor.
        if (storageHelper.isExist(oldKey)) {
            val cacheEntryString = String(storageHelper.getData(oldKey))
            gson.fromJson(cacheEntryString, RCZToken::class.java)?.let { token ->
                saveRCZToken(token)
            }
            storageHelper.remove(oldKey)
        }
    }

    /**
     * Gets the RCZToken stored for the given vin
     * This will delete the rczToken stored without vin
     * @param vin the vehicle identification number
     * @return [RCZToken]
     */
    @Deprecated("Use getRCZToken(): RCZToken? instead", ReplaceWith("getRCZToken(): RCZToken?", "com.obreno.mmx.hutokenmanager.storage.CacheManager"), level = DeprecationLevel.ERROR)
    fun getRCZToken(vin: String): RCZToken? {
        // The token without vin is read first. If it exists, it is deleted and the method falls
        // through to the per-vin map, which may still return a token.
        @Suppress("DEPRECATION")
        if (getRCZToken() != null) {
            val key = KeyHelper.getEncryptedKey(applicationName, authent.userLogin, authent.brand)
            if (storageHelper.isExist(key)) {
                storageHelper.remove(key)
            }
        }

        val oldKeyV2 = KeyHelper.getCryptedKeyV2(applicationName, authent.userLogin)
        if (storageHelper.isExist(oldKeyV2)) {
            val tokenString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, RCZToken>>() {}.type
            try {
                val hashMap = gson.fromJson<HashMap<String, RCZToken>>(tokenString, type)
                // Gives null when the vin is absent, and when the stored JSON is the literal null,
                // because the map is then null and the safe call stops.
                return hashMap[vin]
            } catch (e: JsonSyntaxException) {
                // Unreadable data is treated as no token
            }
        }
        return null
    }

    /**
     * Gets the RCZToken from storage
     *
     * @return [RCZToken]
     */
    @Suppress("DEPRECATION_ERROR")
    fun getRCZToken(): RCZToken? {
        val key = KeyHelper.getEncryptedKey(applicationName, authent.userLogin, authent.brand)
        if (storageHelper.isExist(key)) {
            try {
                // Gson gives null for an empty or "null" string, and the method then returns null.
                // A syntax error is also swallowed and returns null.
                return gson.fromJson(String(storageHelper.getData(key)), RCZToken::class.java)?.let { token ->
                    token
                }
            } catch (e: JsonSyntaxException) {
            }
        }

        return null
    }

    /**
     * Gets the CEATokenDate stored for the given uin, purging the legacy token if present
     * @param uin the unit identification number
     * @return [CEATokenDate](if no record with the same key is found then null is returned)
     */
    fun getCEATokenDate(uin: String): CEATokenDate? {
        // The legacy token is removed only after it has been read without error. A syntax error in
        // it, or in the V2 map, is not caught and reaches the caller.
        if (getCEATokenDate() != null) {
            // Purge old token
            val key = KeyHelper.getYesToken(applicationName, authent.userLogin, authent.brand)
            if (storageHelper.isExist(key)) {
                storageHelper.remove(key)
            }
        }

        var tokenDate: CEATokenDate? = null
        val oldKeyV2 = KeyHelper.getYesTokenV2(applicationName, authent.userLogin)
        if (storageHelper.isExist(oldKeyV2)) {
            val tokenString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
            // Stored JSON "null" gives a null map, and reading through it then throws.
            val hashMap = gson.fromJson<HashMap<String, CEATokenDate>>(tokenString, type)
            tokenDate = hashMap[uin]
        }

        return tokenDate
    }

    /**
     * Gets the legacy CEATokenDate stored with a key generated from application name,
     * user login and user brand
     * @return [CEATokenDate]
     */
    @Deprecated("Use getCEATokenDate(vin) instead")
    private fun getCEATokenDate(): CEATokenDate? {
        val key = KeyHelper.getYesToken(applicationName, authent.userLogin, authent.brand)
        if (storageHelper.isExist(key)) {
            return gson.fromJson(String(storageHelper.getData(key)), CEATokenDate::class.java)
        }
        return null
    }


    /**
     * Saves CEATokenDate in storage with a key generated from application name
     * and user login
     *
     * @param uin the unit identification number
     * @param ceaToken CEATokenDate object to save
     * @return True if element has been successfully set
     */
    fun saveCEATokenDate(uin: String, ceaToken: CEATokenDate): Boolean {
        val oldKeyV2 = KeyHelper.getYesTokenV2(applicationName, authent.userLogin)
        // An unreadable map makes this throw, unlike the RCZ save, which starts again from an
        // empty map.
        val hashMap = if (storageHelper.isExist(oldKeyV2)) {
            val tokenString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
            gson.fromJson<HashMap<String, CEATokenDate>>(tokenString, type)
        } else {
            mutableMapOf()
        }
        // An existing entry for the same uin is replaced. Entries for other uins are kept.
        hashMap[uin] = ceaToken

        return storageHelper.setData(oldKeyV2, gson.toJson(hashMap).toByteArray())
    }

    /**
     * Saves RCZToken in storage with a key generated from application name
     * and user login
     *
     * @param vin the vehicle identification number
     * @param token RCZToken object to save
     * @return True if element has been successfully set
     */
    @Deprecated("Use saveRCZToken(token: RCZToken?): Boolean instead", ReplaceWith("saveRCZToken(token: RCZToken): Boolean", "com.obreno.mmx.hutokenmanager.storage.CacheManager"), level = DeprecationLevel.ERROR)
    fun saveRCZToken(vin: String, token: RCZToken): Boolean {
        val oldKeyV2 = KeyHelper.getCryptedKeyV2(applicationName, authent.userLogin)
        val hashMap = if (storageHelper.isExist(oldKeyV2)) {
            val cacheEntryString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, RCZToken>>() {}.type
            try {
                gson.fromJson<HashMap<String, RCZToken>>(cacheEntryString, type)
            } catch (e: JsonSyntaxException) {
                // Unreadable stored data is replaced. Every other vin entry is lost once the new
                // map is written.
                mutableMapOf()
            }
        } else {
            mutableMapOf()
        }
        hashMap[vin] = token

        // The whole map is written back under the V2 key, which the constructor migrates away on
        // the next construction.
        return storageHelper.setData(oldKeyV2, gson.toJson(hashMap).toByteArray())
    }

    /**
     * Saves RCZToken in storage with a key generated from application name,
     * user login and user brand
     *
     * @param token RCZToken object to save
     * @return True if element has been successfully set
     */
    @Suppress("DEPRECATION_ERROR")
    fun saveRCZToken(token: RCZToken): Boolean {
        val key = KeyHelper.getEncryptedKey(applicationName, authent.userLogin, authent.brand)
        return storageHelper.setData(key, gson.toJson(token).toByteArray())
    }

    /**
     * Removes the RCZToken stored
     *
     * @return True if element has been successfully deleted
     */
    @Suppress("DEPRECATION_ERROR")
    fun removeRCZToken(): Boolean {
        val oldKeyV2 = KeyHelper.getCryptedKeyV2(applicationName, authent.userLogin)
        // When the V2 map exists, only it is removed. The token under the brand key stays until a
        // second call.
        if (storageHelper.isExist(oldKeyV2)) {
            storageHelper.remove(oldKeyV2)
            return true
        }

        val key = KeyHelper.getEncryptedKey(applicationName, authent.userLogin, authent.brand)
        if (storageHelper.isExist(key)) {
            storageHelper.remove(key)
            return true
        }

        return false
    }

    /**
     * Removes the CEA Token date stored
     *
     * @return True if element has been successfully deleted
     */
    fun removeCEAToken(): Boolean {
        val oldKeyV2 = KeyHelper.getYesTokenV2(applicationName, authent.userLogin)
        return when (storageHelper.isExist(oldKeyV2)) {
            true -> storageHelper.remove(oldKeyV2)
            false -> false
        }
    }

    /**
     * Removes RCZToken in storage
     *
     * @param vin vehicle identification number
     *
     * @return True if element has been successfully deleted
     */
    @Deprecated("Use removeRCZToken(): Boolean instead", ReplaceWith("removeRCZToken(): Boolean", "com.obreno.mmx.hutokenmanager.storage.CacheManager"), level = DeprecationLevel.ERROR)
    fun removeRCZToken(vin: String?): Boolean {

        if (vin.isNullOrBlank()) {
            return false
        }

        val oldKeyV2 = KeyHelper.getCryptedKeyV2(applicationName, authent.userLogin)
        if (storageHelper.isExist(oldKeyV2)) {
            val cacheEntryString = String(storageHelper.getData(oldKeyV2))
            val type = object : TypeToken<HashMap<String, RCZToken>>() {}.type
            val map = try {
                gson.fromJson<HashMap<String, RCZToken>>(cacheEntryString, type)
            } catch (e: JsonSyntaxException) {
                mutableMapOf()
            }
            // Storage is rewritten only when the vin was present. A missing vin returns false
            // without writing anything.
            if (map.remove(vin) != null) {
                return storageHelper.setData(oldKeyV2, gson.toJson(map).toByteArray())
            }
        }

        return false
    }

    /**
     * Clears SharedPreferences and all stored data
     */
    fun clearAll() {
        // The per-login preferences are cleared asynchronously, with apply, while the helper's own
        // storage is cleared right after.
        preferences.edit()?.clear()?.apply()
        storageHelper.clear()
    }

    companion object {
        /**
         * Preferences file name
         */
        const val PREFERENCES_FILE = "HUTokenManager"
        private const val userLoginPrefix = "HUT"
    }
}
