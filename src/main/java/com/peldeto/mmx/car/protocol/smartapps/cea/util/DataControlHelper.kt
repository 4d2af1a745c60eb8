/*
 * Persists one DataControl object as a Gson JSON string under a single SharedPreferences key, so
 * get reads back what save last wrote. Each save replaces the whole stored value.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util

import android.content.SharedPreferences
import com.google.gson.Gson
import com.peldeto.mmx.car.protocol.smartapps.cea.model.DataControl

class DataControlHelper {

    companion object {

        private const val DATA_CONTROL = "dataControl"

        /**
         * Returns null when nothing was ever saved; stored text that is not valid JSON for
         * DataControl makes Gson throw.
         */
        fun get(sharedPref: SharedPreferences): DataControl? {
            val s = sharedPref.getString(DATA_CONTROL, null)
            return if (s != null) {
                Gson().fromJson(s, DataControl::class.java)
            } else null
        }

        fun save(sharedPref: SharedPreferences, dataControl: DataControl) {
            val s = Gson().toJson(dataControl)
            val sharedPreferencesEditor = sharedPref.edit()
            sharedPreferencesEditor.putString(DATA_CONTROL, s)
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a following get already sees the new value.
            sharedPreferencesEditor.apply()
        }
    }
}
