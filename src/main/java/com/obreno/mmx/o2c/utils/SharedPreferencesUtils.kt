/*
 * Wraps SharedPreferences with string save, read, remove and contains operations, plus a
 * Gson-based object read. Writes use apply(), which updates memory at once and saves to disk
 * asynchronously.
 */
package com.obreno.mmx.o2c.utils

import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPreferencesUtils(private val sharedPreferences: SharedPreferences) {

    fun saveData(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getData(key: String, defValue: String): String? {
        return sharedPreferences.getString(key, defValue)
    }

    fun removeData(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    fun isExist(key: String): Boolean {
        return sharedPreferences.contains(key)
    }


    fun <T> getObject(key: String, type: Class<T>): T {
        // This expects the key to hold JSON written through saveData.
        return Gson().fromJson(sharedPreferences.getString(key, ""), type)
    }
}
