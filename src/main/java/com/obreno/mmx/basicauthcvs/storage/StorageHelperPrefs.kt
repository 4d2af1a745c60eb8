/*
 * Keeps byte arrays as strings in a private SharedPreferences file, Base64-encoded when isBase64
 * is true and decoded the same way on read. Call init first; until then preferences is null, so
 * writes and removals do nothing and reads report null or false.
 */
package com.obreno.mmx.basicauthcvs.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

internal class StorageHelperPrefs(private val isBase64: Boolean) :
    StorageHelper {
    private var preferences: SharedPreferences? = null


    override fun init(context: Context, filename: String): Boolean {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        return true
    }


    override fun setData(key: String, data: ByteArray) {
        val editor = preferences?.edit()
        if (isBase64) {
            editor?.putString(key, Base64.encodeToString(data, Base64.DEFAULT))
        } else {
            editor?.putString(key, String(data))
        }
        // apply() queues the write in the background rather than committing it synchronously.
        editor?.apply()
    }


    override fun getData(key: String): ByteArray? {

        // A missing key returns null here before any decoding is tried.
        val value = preferences?.getString(key, null) ?: return null

        if (isBase64) {
            return Base64.decode(value, Base64.DEFAULT)
        }
        return value.toByteArray()
    }


    override fun remove(key: String) {
        val editor = preferences?.edit()
        editor?.remove(key)
        editor?.apply()
    }


    override fun isExistKey(key: String) = preferences?.contains(key) ?: false
}
