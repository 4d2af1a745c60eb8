/*
 * Stores byte arrays as strings in private shared preferences under the caller's keys.
 * Construction runs init, which opens the file and makes sure a key store key exists under the
 * alias. init sets isSecure once, and both setData and getData branch on that flag to choose
 * between the two stored forms.
 */
package com.obreno.mmx.hutokenmanager.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.obreno.mmx.hutokenmanager.utils.KeyStoreUtils
import com.obreno.mmx.hutokenmanager.utils.extensions.aliasStorage
import com.obreno.mmx.hutokenmanager.utils.extensions.error

/**
 * Keeps the tokens in the preferences file of the token manager, encrypted with the application's
 * key of the Android key store; where that key store cannot be used, the data is kept in Base64.
 */
class StorageHelperImpl(context: Context) : StorageHelper {

    private lateinit var preferences: SharedPreferences

    /**
     * This is declared above the init block so that it is already set when init runs during
     * construction.
     */
    private val alias = context.aliasStorage

    private var isSecure = false

    init {
        init(context)
    }

    override fun init(context: Context): Boolean {
        preferences = context.getSharedPreferences(CacheManager.PREFERENCES_FILE, Context.MODE_PRIVATE)
        // Any exception while checking or creating the key leaves the helper in Base64-only mode
        // instead of failing construction.
        isSecure = try {
            if (!KeyStoreUtils.isAliasExist(alias)) {
                KeyStoreUtils.createKeys(context, alias)
            }
            true
        } catch (e: Exception) {
            error("init", "key store unavailable, e: $e")
            false
        }
        return isSecure
    }

    override fun remove(key: String): Boolean = preferences.edit().remove(key).commit()

    override fun isExistKey(key: String): Boolean = preferences.contains(key)

    fun isExist(key: String): Boolean = isExistKey(key)

    override fun clear() {
        preferences.edit().clear().apply()
    }

    override fun setData(key: String, content: ByteArray): Boolean {
        val encoded = Base64.encodeToString(content, Base64.NO_WRAP)
        val value = if (isSecure) {
            // A null result from encryption writes nothing and returns false.
            KeyStoreUtils.encryptData(alias, encoded)?.let { "${it.first}$SEPARATOR${it.second}" } ?: return false
        } else {
            encoded
        }
        return preferences.edit().putString(key, value).commit()
    }

    override fun getData(key: String): ByteArray {
        val value = preferences.getString(key, null) ?: return ByteArray(0)
        val encoded = if (isSecure) {
            // For a stored "A]B" the split gives A and B, and decryptData receives B then A, the
            // reverse of the order in which encryptData's pair was joined.
            val parts = value.split(SEPARATOR)
            if (parts.size != 2) return ByteArray(0)
            KeyStoreUtils.decryptData(alias, parts[1], parts[0])
        } else {
            value
        }
        return Base64.decode(encoded, Base64.NO_WRAP)
    }

    private companion object {
        const val SEPARATOR = "]"
    }
}
