/*
 * Runs CEA device discovery in a foreground service that has no binding, so it keeps running while
 * showing a notification. onCreate first posts that notification, using a title and text from the
 * default shared preferences, and then loads the environment from a private preferences file. It
 * builds a CeaWrapper from that environment and the authenticated brand, and wraps it in
 * CeaManagerImpl. onStartCommand starts discovery on that manager, and onDestroy stops discovery
 * and then discards the device. Both rely on onCreate having assigned the lateinit cea field.
 */
package com.obreno.mmx.mmxceanavigation.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import com.obreno.cd2.vehicleconnection.MCSingleton
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.mmxceanavigation.IMMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.R
import com.obreno.mmx.mmxceanavigation.cea.CeaManagerImpl
import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.util.toMCBrand
import com.obreno.mmx.mmxceanavigation.util.toMCEnvironment
import com.obreno.mmx.mmxceanavigation.util.verbose

/**
 * A [Service] implementation to handle Cea device discovery and connection operations.
 */
internal class NavigationService : Service() {

    /**
     * Assigned in onCreate; onStartCommand and onDestroy use it afterwards.
     */
    private lateinit var cea: ICeaManager
    private lateinit var manager: IMMXCEANavigationManager
    private lateinit var preferencesRepository: IPreferencesRepository

    /**
     * Resolved on first use. It is the default preferences file, separate from the private file
     * that onCreate reads. It yields null when baseContext is null.
     */
    private val sharedPreferencesNotification: SharedPreferences? by lazy {
        baseContext?.let { context -> PreferenceManager.getDefaultSharedPreferences(context) }
    }

    /**
     * Override onBind method.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Override onCreate method.
     * Starts the foreground notification and sets up the navigation manager and the Cea manager.
     */
    override fun onCreate() {
        super.onCreate()

        // Runs before any CEA setup, so the notification is posted even if the later setup throws.
        startForeground()

        val authManager = AuthentManager.getInstance()
        val carEasyApps = MCSingleton.getInstance(this).carEasyApps
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(
            "mmxceanavigation_preferences",
            Context.MODE_PRIVATE
        )
        preferencesRepository = PreferencesRepository(sharedPreferences)
        val environment = preferencesRepository.loadEnvironment()

        verbose(javaClass, "onCreate", "environment: $environment | brand: ${authManager.brand}")

        // The !! requires AuthentManager to hold a brand; a null brand throws here and onCreate
        // does not finish.
        val cea = CeaWrapper.getInstance(carEasyApps,
            environment.toMCEnvironment(),
            authManager.brand?.toMCBrand()!!,
            null)

        this.manager = MMXCEANavigationManager(this, environment)

        this.cea = CeaManagerImpl(cea)
    }

    /**
     * Start foreground service runs a long-running operation and displaying a user notification while the service is running.
     */
    private fun startForeground() {
        // Create the notification here
        val notificationTitle = sharedPreferencesNotification?.getString(
            "PREF_NOTIFICATION_TITLE",
            NOTIFICATION_TITLE_DEFAULT
        )!!
        val notificationText = sharedPreferencesNotification?.getString(
            "PREF_NOTIFICATION_CONTENT",
            NOTIFICATION_TEXT_DEFAULT
        )!!
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setContentTitle(notificationTitle)
            .setSmallIcon(R.drawable.icon_notification)
            .setWhen(System.currentTimeMillis())
            .setContentText(notificationText)

        // Notification channels exist only from API 26 (O), so older devices use the builder
        // without a channel. IMPORTANCE_NONE keeps the ongoing notification from alerting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = NOTIFICATION_CHANNEL
            val channel = NotificationChannel(
                channelId,
                notificationTitle,
                NotificationManager.IMPORTANCE_NONE
            )
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        // If the package has no launch intent, the notification gets no tap action. Otherwise,
        // tapping it opens the app's launcher activity.
        packageManager.getLaunchIntentForPackage(application.packageName)?.run {
            addCategory(Intent.CATEGORY_LAUNCHER)
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // intent's extras.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                this,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(pendingIntent)
        }

        val notification = builder.build()

        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * Override onStartCommand. Starts Cea device discovery.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        verbose(javaClass, "onStartCommand", "")
        cea.startDiscover()
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // may then receive a null intent, which this method ignores.
        return START_STICKY
    }

    /**
     * Override onDestroy method. Stops discovery and discards the Cea device.
     */
    override fun onDestroy() {
        // Discovery is stopped before the device is discarded, and both happen before
        // super.onDestroy.
        cea.stopDiscover()
        cea.discardDevice()
        super.onDestroy()
    }

    companion object {
        /**
         * Passed to startForeground, so the ongoing notification is identified by this ID.
         */
        private const val NOTIFICATION_ID = 8451
        private const val NOTIFICATION_CHANNEL = "cea_channel"
        /**
         * Used when PREF_NOTIFICATION_TITLE is not set; it also names the channel.
         */
        private const val NOTIFICATION_TITLE_DEFAULT = "MMXCEANavigation Service"
        private const val NOTIFICATION_TEXT_DEFAULT = "PROD"
    }
}
