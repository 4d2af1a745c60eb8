/*
 * Persists the user login in a private SharedPreferences file; setLogin, getLogin and removeLogin
 * wrap the generic put, get and remove helpers below.
 */
package com.obreno.mmx.authent.util

import android.content.Context
import android.content.SharedPreferences

private const val AUTHENT_PREFS = "AUTHENT_PREFS"

private const val LOGIN = "AUTHENT_LOGIN"
private const val LOGIN_DEFAULT = ""

class StorageHelper(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(AUTHENT_PREFS, Context.MODE_PRIVATE)

    fun setLogin(value: String) = putData(LOGIN, value)

    fun getLogin(): String? = getData()

    fun removeLogin() = removeData(LOGIN)

    fun putData(key: String, value: String) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Always reads the login key, whatever key putData used, and yields an empty string when
     * nothing is stored.
     */
    fun getData(): String? {
        return preferences.getString(LOGIN, LOGIN_DEFAULT)
    }

    fun removeData(key: String) {
        preferences.edit().remove(key).apply()
    }

}
