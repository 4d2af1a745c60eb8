/*
 * Starts or stops the foreground NavigationService from two flags kept in shared preferences:
 * whether a device is connected and whether the service is allowed. Each setter writes its own
 * flag first, then calls handleServiceEvent only while the other flag is already true, so a change
 * in one flag acts only when the other holds. handleServiceEvent first requires an AuthentManager
 * brand, then compares the requested state with whether the service is running and reports
 * mismatches through the optional callback.
 */
package com.obreno.mmx.mmxceanavigation.util

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.services.NavigationService

internal class ServiceHelper {
    companion object {
        internal fun setDeviceConnected(context: Context, isConnected: Boolean) {
            verbose(javaClass, "setDeviceConnected", "isConnected: $isConnected")

            // The flag is stored before the allow check so that a later setAllowService(true) sees
            // the connection and can start the service.
            repository(context).isDeviceConnected = isConnected

            if (isAllowService(context)) {
                val authentManager = AuthentManager.getInstance()
                // No callback is passed here, so failures caused by a connection change are only
                // logged.
                handleServiceEvent(context, authentManager, isConnected, null)
            } else {
                debug(javaClass, "setDeviceConnected", "service not allowed to start")
            }
        }

        internal fun setAllowService(
            context: Context,
            isAllowed: Boolean,
            callback: MMXCEAllowServiceCallback?
        ) {
            verbose(javaClass, "setAllowService", "isAllowed: $isAllowed")

            repository(context).allowService = isAllowed

            // If no device is connected, only the flag is saved and the callback is never invoked.
            if (repository(context).isDeviceConnected) {
                debug(javaClass, "setAllowService", "device already connected")
                val authentManager = AuthentManager.getInstance()
                handleServiceEvent(context, authentManager, isAllowed, callback)
            }
        }

        private fun handleServiceEvent(
            context: Context,
            authentManager: IAuthentManager,
            enabled: Boolean,
            callback: MMXCEAllowServiceCallback?
        ) {
            verbose(javaClass, "handleServiceEvent", "enabled: $enabled")

            // With a null brand nothing is started or stopped, and the callback receives
            // NotConfigured.
            if (authentManager.brand == null) {
                val error = MMXCEANavigationError.NotConfigured("AuthentManager")
                warning(javaClass, "allowService", "error: $error")
                callback?.onFailure(error)
                return
            }

            // Rereads the stored connection flag instead of using enabled, because when called
            // from setAllowService, enabled carries the allow flag rather than the connection
            // state.
            val haveDeviceConnected = repository(context).isDeviceConnected
            debug(javaClass, "handleServiceEvent", "haveDeviceConnected: $haveDeviceConnected")

            if (enabled) {
                if (context.isNavigationServiceRunning()) {
                    MMXCEANavigationError.ServiceAlreadyStarted.also {
                        warning(javaClass, "handleServiceEvent.Failed", "error: $it")
                        callback?.onFailure(it)
                    }
                } else if (haveDeviceConnected) {
                    // The start is skipped when isMyMServiceRunning returns true. In that case,
                    // and when no device is connected, the callback gets no reply.
                    if (!context.isMyMServiceRunning()) {
                        startService(context)
                    }
                }
            } else {
                // Disabling stops a running service whatever the connection state. For example,
                // setDeviceConnected(false) while the service runs stops it, while disabling an
                // idle service reports ServiceNotStarted.
                if (context.isNavigationServiceRunning()) {
                    debug(javaClass, "handleServiceEvent", "stopping service")
                    stopService(context)
                } else {
                    MMXCEANavigationError.ServiceNotStarted.also {
                        warning(javaClass, "handleServiceEvent.Failed", "error: $it")
                        callback?.onFailure(it)
                    }
                }
            }
        }

        fun isAllowService(context: Context): Boolean {
            return repository(context).allowService
        }

        private fun repository(context: Context): PreferencesRepository {
            // A new repository over the same private preferences file is built on every call, so
            // every read and write shares that stored state.
            return PreferencesRepository(
                context.getSharedPreferences("mmxceanavigation_preferences", Context.MODE_PRIVATE)
            )
        }

        private fun startService(context: Context) {
            verbose(javaClass, "startService", "")
            Intent(context, NavigationService::class.java).also {
                // Because the service is started as a foreground service, it must call
                // startForeground itself soon after starting.
                ContextCompat.startForegroundService(context, it)
            }
        }

        private fun stopService(context: Context) {
            verbose(javaClass, "stopService", "")
            Intent(context, NavigationService::class.java).also {
                context.stopService(it)
            }
        }
    }
}
