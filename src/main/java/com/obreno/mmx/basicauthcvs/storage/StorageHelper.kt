package com.obreno.mmx.basicauthcvs.storage

import android.content.Context

/**
 * {@link StorageHelper} Interface for saving data
 *
 */
interface StorageHelper {
    /**
     * Initialize the file used to save data.
     * @param context Context of application
     * @param filename name of file
     */
    fun init(context: Context, filename: String): Boolean

    /**
     * Saving a value in encrypted file
     * @param key Data key
     * @param data value data
     */
    fun setData(key: String, data: ByteArray)

    /**
     * Get value from a specific key in decrypting file.
     * @param key Data key
     * @return value data
     */
    fun getData(key: String): ByteArray?

    /**
     * Check if a specific key was saved in file.
     * @param key Data key
     * @return true if the key exists
     */
    fun isExistKey(key: String): Boolean

    /**
     * Remove data from file
     * @param key Data key
     */
    fun remove(key: String)
}
