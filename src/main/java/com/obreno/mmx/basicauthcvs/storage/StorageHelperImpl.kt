package com.obreno.mmx.basicauthcvs.storage

import android.content.Context
import com.obreno.mmx.basicauthcvs.utils.extensions.error

class StorageHelperImpl(context: Context) {
    private var storageHelper: StorageHelper

    init {
        val packageName: String = context.packageName
        val alias = Utils.getAlias(applicationName = packageName)
        storageHelper = StorageHelperSecure(alias = alias)
        // Secure init can fail by throwing or by returning false; both lead to the fallback below.
        val isSucceed = try {
            storageHelper.init(context, filename = "BASIC_AUTH_CVS")
        } catch (e: Exception) {
            this.error("initialization", e)
            false
        }

        // fall back to plain preferences when the secure storage can't be initialized
        if (isSucceed.not() && storageHelper is StorageHelperSecure) {
            // Base64 is needed here because the fallback keeps arbitrary bytes in string
            // preferences.
            storageHelper = StorageHelperPrefs(isBase64 = true).apply {
                init(context, filename = "BASIC_AUTH_CVS")
            }
        }
    }

    private var oldStorageHelper: StorageHelper = StorageHelperPrefs(isBase64 = false).apply {
        init(context, filename = "TOKENCVSPREFS")
    }

    /**
     * set data by key
     *
     * @param key String
     * @param data ByteArray
     */
    fun setData(key: String, data: ByteArray) {
        // Writes go only to the current store; any copy of the key left in the legacy file is
        // removed first so it no longer shadows the new value.
        if (oldStorageHelper.isExistKey(key = key)) {
            oldStorageHelper.remove(key = key)
        }
        storageHelper.setData(key = key, data = data)
    }

    /**
     * get data by key
     *
     * @param key String
     * @return ByteArray
     */
    fun getData(key: String): ByteArray {
        // The legacy file wins over the current store; a missing value returns an empty array,
        // never null.
        if (oldStorageHelper.isExistKey(key = key)) {
            return oldStorageHelper.getData(key = key) ?: ByteArray(0)
        }    else{
            return storageHelper.getData(key = key) ?: ByteArray(0)
        }

    }

    /**
     * remove data by key
     *
     * @param key String
     */
    fun remove(key: String) {
        if (oldStorageHelper.isExistKey(key = key)) {
            oldStorageHelper.remove(key = key)
        }
        storageHelper.remove(key = key)
    }

    /**
     * is exist key
     *
     * @param key String
     * @return Boolean
     */
    fun isExist(key: String): Boolean {
        if (oldStorageHelper.isExistKey(key = key) && oldStorageHelper.getData(key = key) != null) {
            return true
        }
        return if (storageHelper.isExistKey(key = key) && storageHelper.getData(key = key) != null)
            true else false
    }
}
