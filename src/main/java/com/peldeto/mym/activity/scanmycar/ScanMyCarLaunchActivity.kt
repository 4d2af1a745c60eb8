/*
 * Hosts the ScanMyCar plugin screen. onCreate registers this activity as the plugin's listeners
 * and as CallbackManager's receiver, then at once requests the selected car's vehicle, which swaps
 * in the shared ConsultationFragment. Plugin events then reach handleEvent, which saves download
 * results to shared preferences and reposts them on the EventBus, while consultation events update
 * the fragment or close the screen. Analytics and log callbacks are passed on to GTM and Firebase,
 * and onDestroy detaches every listener that was registered.
 */
package com.peldeto.mym.activity.scanmycar

import android.os.Bundle

import androidx.transition.Slide

import com.google.firebase.analytics.FirebaseAnalytics
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.SharedPreferencesHelper

import de.greenrobot.event.EventBus

import fr.cynenex.scanmycar.core.DataEvent
import fr.cynenex.scanmycar.plugin.Event
import fr.cynenex.scanmycar.plugin.ScanMyCar
import fr.cynenex.scanmycar.plugin.ScanMyCarAnalyticsListener
import fr.cynenex.scanmycar.plugin.ScanMyCarListener
import fr.cynenex.scanmycar.plugin.ScanMyCarLogEventListener

class ScanMyCarLaunchActivity : BaseActivity(), ScanMyCarListener, CallbackListener,
    ScanMyCarLogEventListener, ScanMyCarAnalyticsListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_my_car)
        taggingRepository.pushOpenScreenEvent("SCAN_MY_CAR_PAGE", "")
        initScanMyCar()
        // Must come after initScanMyCar, which makes this activity the receiver; a null
        // selectedCar gives the string "null" as uuid.
        CallbackManager.onClickVehicle(selectedCar?.vin.toString())
    }

    /**
     * Set during construction, before onCreate, and refers to the one instance shared through
     * ConsultationFragment.instance().
     */
    private val consultationFragment = ConsultationFragment.instance()

    override fun handleEvent(event: Event?, dataEvent: DataEvent?) {
        event?.let {
            when (event) {
                Event.DOWNLOAD_VEHICLE_COMPLETE -> {
                    SharedPreferencesHelper.getInstance(this)
                        .setPrefScanMyCarVehicleDownloadAction(true)
                    SharedPreferencesHelper.getInstance(this)
                        .setPrefScanMyCarVehicleDownload(true)
                    // Both download outcomes set the action flag to true and differ only in the
                    // result flag, before the event object is reposted to EventBus subscribers.
                    EventBus.getDefault().post(it)
                }
                Event.DOWNLOAD_VEHICLE_FAILED -> {
                    SharedPreferencesHelper.getInstance(this)
                        .setPrefScanMyCarVehicleDownloadAction(true)
                    SharedPreferencesHelper.getInstance(this)
                        .setPrefScanMyCarVehicleDownload(false)
                    EventBus.getDefault().post(it)
                }
                Event.CONSULTATION_IS_READY -> {
                    // runOnUiThread keeps the view change on the main thread, whatever thread the
                    // plugin calls from.
                    runOnUiThread {
                        consultationFragment.showConsultation()
                    }
                }
                Event.CLOSE_CONSULTATION -> {
                    runOnUiThread {
                        onBackPressed()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onClickVehicle(uuid: String) {
        ScanMyCar.getInstance().selectVehicle(uuid)
        consultationFragment.enterTransition = Slide()
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.main_content,
                consultationFragment,
                "consultationFragment"
            )
            .commitAllowingStateLoss()
    }

    private fun initScanMyCar() {
        ScanMyCar.getInstance().setScanMyCarListener(this)
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(this)
        ScanMyCar.getInstance().setScanMyCarLogEventListener(this)
        CallbackManager.callbackListener = this
    }

    override fun onDestroy() {
        // Cleared only if it still points here, so a listener registered meanwhile by another
        // instance is kept.
        if (CallbackManager.callbackListener === this) {
            CallbackManager.callbackListener = null
        }
        ScanMyCar.getInstance().setScanMyCarListener(null)
        ScanMyCar.getInstance().setScanMyCarAnalyticsListener(null)
        ScanMyCar.getInstance().setScanMyCarLogEventListener(null)
        super.onDestroy()
    }

    override fun handleLogEvent(eventName: String?, params: Bundle?) {
        // A null eventName is logged under the name "null".
        FirebaseAnalytics.getInstance(this).logEvent(eventName.toString(), params)
    }

    override fun handleAnalyticsEvent(analyticsData: Map<Any?, Any?>?) {
        if (analyticsData != null) {
            // The map size picks the case: two entries push only the page name, five push the page
            // name and a click event, and any other size is ignored.
            if (analyticsData.size == 2) {
                pushGTMOpenScreen(analyticsData["pageName"] as String?)
            } else if (analyticsData.size == 5) {
                pushGTMOpenScreen(analyticsData["pageName"] as String?)
                MymGTMHelper.getInstance(this).pushClickEvent(
                    analyticsData["eventCategory"] as String?,
                    analyticsData["eventAction"] as String?,
                    analyticsData["eventLabel"] as String?
                )
            }
        }
    }

}
