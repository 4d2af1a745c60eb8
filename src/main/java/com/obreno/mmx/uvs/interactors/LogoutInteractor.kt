/*
 * Logging out only calls clear on the shared preferences helper.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.utils.SharedPreferencesUtils

internal class LogoutInteractor(
    private val sharedPreferencesUtils: SharedPreferencesUtils
) {
    fun execute() {
        sharedPreferencesUtils.clear()
    }
}
