/*
 * Builds the backend connection settings: hosts, read timeout, brand, app version and certificate
 * file name. The init block overwrites each of the six var fields with a value read from Android
 * resources or from Koin-injected helpers, so any arguments passed for them are replaced. When the
 * debug menu flag is on, a value saved in the default shared preferences can switch the main host
 * to another environment.
 */
package com.base.framework.network

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.AppUtils
import com.peldeto.mym.R

import org.koin.core.KoinComponent
import org.koin.core.inject

class BoNetworkParameters(
    var host: String = "",
    var hostV2: String = "",
    var readTimeout: Int = 0,
    var brand: String = "",
    var appVersion: String = "",
    var certificateFileName: String = "",
    val context: Context) : KoinComponent {

    private val appUtils : AppUtils by inject()

    private val getCurrentBrandUseCase : GetCurrentBrandUseCase by inject()

    /**
     * The host getters have no backing field, so they can be read here even though they are
     * declared below, and the lazily injected helpers resolve on first use.
     */
    init {
        this.host = middlewareHost
        this.hostV2 = middlewareHostV2
        this.readTimeout = context.resources.getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT)
        this.appVersion = appUtils.getAppVersion()
        this.certificateFileName = context.getString(R.string.certificate_file_name)
        this.brand = getCurrentBrandUseCase.getCurrentBrandNameMinify()
    }

    private val middlewareHostV2: String
        get() = context.getString(R.string.HOST_MYMARQUE_V2)

    /**
     * Recomputed on each access, though it is only read once, during init.
     */
    private val middlewareHost: String
        get() {
            var host = context.getString(R.string.HOST_MYMARQUE)
            //overriding middleware URL with the value set from the debug menu
            if (context.resources.getBoolean(R.bool.menu_debug_visible)) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                val previousHost = preferences.getString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", null)

                // A missing or empty value, or any value other than the four matched below, keeps
                // the default host.
                if (!TextUtils.isEmpty(previousHost)) {
                    if ("inte".equals(previousHost, ignoreCase = true)) {
                        host = context.getString(R.string.HOST_MYMARQUE_INTEGRATION)
                    } else if ("prod".equals(previousHost, ignoreCase = true)) {
                        host = context.getString(R.string.HOST_MYMARQUE_PROD)
                    } else if ("preprod".equals(previousHost, ignoreCase = true)) {
                        host = context.getString(R.string.HOST_MYMARQUE_PREPROD)
                    } else if ("re7".equals(previousHost, ignoreCase = true)) {
                        host = context.getString(R.string.HOST_MYMARQUE_RECETTE)
                    }
                }
            }

            return host
        }

    companion object {
        const val CONNECTION_TIMEOUT_IN_SECONDS = 15L
    }
}
