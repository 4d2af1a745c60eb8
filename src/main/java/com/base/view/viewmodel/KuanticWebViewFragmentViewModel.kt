/*
 * Carries web view cookies across sessions through shared preferences: one method stores the
 * cookie string CookieManager holds for mWebPageUrl, and the other splits the saved string on
 * semicolons and sets each piece for the fixed domain.
 */
package com.base.view.viewmodel

import android.content.SharedPreferences
import android.webkit.CookieManager

import com.base.view.activities.BaseActivityViewModel

private const val DOMAIN = "fleet.kuantic.com/"

private const val PREF_KUANTIC_COOKIES = "PREF_KUANTIC_COOKIES_"

class KuanticWebViewFragmentViewModel(private val defaultSharedPreferences: SharedPreferences) : BaseActivityViewModel() {

    var mWebPageUrl: String = ""

    fun setCookiesFromPreferences() {
        defaultSharedPreferences.getString(PREF_KUANTIC_COOKIES, null)?.let { cookies ->
            cookies.split(";".toRegex()).toTypedArray().forEach { cookie ->
                CookieManager.getInstance().setCookie(DOMAIN, cookie)
            }
        }
    }

    /**
     * Set mWebPageUrl before calling this, since it starts empty.
     */
    fun saveCookies() {
        defaultSharedPreferences.edit().putString(PREF_KUANTIC_COOKIES, CookieManager.getInstance().getCookie(mWebPageUrl)).apply()
    }
}
