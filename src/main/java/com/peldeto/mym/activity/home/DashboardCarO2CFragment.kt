/*
 * Runs the home dashboard for a car linked through an O2C dongle: it shows battery level,
 * remaining range, odometer, charging state and alerts, and wires the contact, SOS, charge-station
 * and dongle onboarding actions. Observers registered in onCreate react to DongleViewModel's
 * error, vehicle-information, connection and cannot-charge streams. onStart calls checkHasDongle,
 * which either starts the dongle service or falls back to the last record stored by
 * O2CVehicleInformationDAO; onStop stops the service. Live and cached data both pass through
 * refreshData, which fills the views, sends odometer changes onward and switches the charging
 * layout. Fields and SharedPreferencesHelper flags carry state between updates so that dialogs and
 * the estimate spinner are not repeated.
 */
package com.peldeto.mym.activity.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer

import com.base.domain.entities.toMym
import com.base.utils.AppUtils
import com.base.utils.OneTimeWorkManager
import com.base.view.activities.ContactActivity
import com.obreno.mmx.o2c.enums.O2CVehicleStatus
import com.obreno.mmx.o2c.model.O2CAlertObject
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.dao.O2CVehicleAlertsDAO
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.dongle.ActivateDongleActivity
import com.peldeto.mym.activity.dongle.DiscoverDongleActivity
import com.peldeto.mym.activity.dongle.DongleViewModel
import com.peldeto.mym.activity.service.ReminderFragment
import com.peldeto.mym.dialog.ChargeLocatorServiceOnBoardingDialogFragment
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.events.OnO2CStatusParkedEvent
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.utilities.PhoneNumberFormatUtils
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.ProgressBarLevelDividerDrawable

import de.greenrobot.event.EventBus

import java.util.Date

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The O2C variant of the car dashboard; selectedCar, carRepository, taggingRepository and the
 * image and child-fragment helpers come from AbstractDashboardCarFragment.
 */
class DashboardCarO2CFragment : AbstractDashboardCarFragment() {

    /**
     * Scoped to this fragment through Koin; it owns the dongle service that onStart starts and
     * onStop stops.
     */
    private val dongleViewModel by viewModel<DongleViewModel>()
    /**
     * Shared between refreshData and startProgressBar. It is non-null while a charging estimate
     * runnable exists. refreshData stops it on every update, and only the PARKED and other
     * non-charging branches set it back to null.
     */
    private var chargeDelayRunnable: ChargeDelayRunnable? = null
    /**
     * Rebuilt by displayAlerts on every data refresh and read by the alerts click handler, so the
     * details screen always opens with the latest list.
     */
    private var alertToDisplay = arrayListOf<AlertBO>()
    /**
     * True while the cannot-charge dialog is open. It is cleared when that dialog is dismissed or
     * when a CHARGING status arrives, which also closes the dialog.
     */
    private var startCannotCharge = false
    /**
     * Time the cannot-charge dialog was last closed. While null it counts as 0, so the first
     * cannot-charge event always passes the one-minute check.
     */
    private var dateDismissCannotCharge : Date? = null
    /**
     * Kept so that refreshData can close the dialog on its own once the car starts charging.
     */
    private var dialogCannotCharge : InfoAndActionDialogFragment? = null

    /**
     * Injected through Koin and used only to check whether the charge-locator app is installed.
     */
    private val appUtils: AppUtils by inject()

    companion object {

        // Warning threshold on the 0..MAX_LEVEL scale of the range bar; it is passed to the bar
        // drawable along with the error colour.
        private const val LEVEL_WARNING = 12.5
        private const val MAX_LEVEL = 100
        // 604800000 ms is 7 × 24 × 3600 × 1000, so this is 2419200000 ms, or 28 days. It is used
        // both for the inactivity cut-off in refreshData and for the delay of the scheduled
        // notification.
        private const val TIME_4_WEEK = 604800000L * 4 // 4 week in milliseconds
        // 60000 ms; the cannot-charge dialog is not shown again within this time after it is
        // dismissed.
        private const val TIME_ONE_MIN = 60 * 1000 // 1 min in milliseconds
        // Tag used to find the reminder child fragment again, so it is added only once.
        private const val TAG_FRAGMENT_REMINDER = "ReminderFragment"
        // Passed to PermissionHelper in checkPermission and matched again in
        // onRequestPermissionsResult.
        private const val REQUEST_PERMISSION_CODE_READ_LOCATION = 1012

        @JvmStatic
        fun newInstance() = DashboardCarO2CFragment()
    }

    /**
     * Observers are registered here, once per fragment instance, before any view exists. Their
     * callbacks use requireView, so they assume events arrive while the view is present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is stored in the inherited imageDashboardCar field so that
        // refreshImage in onStart has a target.
        val view = inflater.inflate(R.layout.fragment_dashboard_car_o2c, container, false)
        imageDashboardCar = view.findViewById(com.peldeto.mym.mypeugeot.R.id.img_dashboard)
        Log.d("TAG-TAG", "onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TAG-TAG", "onViewCreated")
        // Logs an open-screen event each time the view is created, not each time the fragment
        // becomes visible.
        taggingRepository.pushOpenScreenEvent("O2C_HOME", "")
        val levelColor = resources.getColor(R.color.electric_range_fill_color, null)
        val backgroundLevelColor = resources.getColor(R.color.electric_range_bg_color, null)
        val levelDividerColor = resources.getColor(R.color.colorCloudyBlueO2C, null)
        val lightLevelColor = resources.getColor(R.color.errorColor, null)
        // The range bar gets a custom drawable that takes the fill, background, divider and
        // warning colours; LEVEL_WARNING is passed with the error colour.
        requireView().findViewById<ProgressBar>(R.id.progress_dashboard_electrical_range)
            .apply {
                progressDrawable = ProgressBarLevelDividerDrawable(
                    4,
                    levelColor,
                    backgroundLevelColor,
                    levelDividerColor,
                    6,
                    true,
                    LEVEL_WARNING,
                    lightLevelColor
                )
            }

        // A max of 100 lets the battery state-of-charge value in refreshData be used directly as
        // progress.
        requireView().findViewById<ProgressBar>(R.id.progress_dashboard_electrical_range)
            .max = MAX_LEVEL


        // The ViewModel is given the activity before the click handlers are wired and before
        // onStart starts the service.
        dongleViewModel.initO2C(requireActivity())
        initEvent()
        requireView()
            .findViewById<TextView>(R.id.on_boarding_o2c_already_dongle).text =
            getString(R.string.O2C_DongleAlreadyPurchased, getString(R.string.O2C_DongleName))
        requireView()
            .findViewById<TextView>(R.id.on_boarding_o2c_content).text =
            getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Text, getString(R.string.O2C_DongleName))
    }


    /**
     * Order matters: the image, reminder and keep-track button are refreshed first, then
     * checkHasDongle picks the layout and starts or stops the service.
     */
    override fun onStart() {
        super.onStart()
        Log.d("TAG-TAG", "onStart")
        refreshImage(selectedCar)
        refreshReminderFragment()
        refreshBtnKeepTrack()

        checkHasDongle()
    }

    override fun onResume() {
        super.onResume()
        Log.d("TAG-TAG", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d("TAG-TAG", "onPause")
    }

    /**
     * Stopping here pairs with the start in checkHasDongle, so the service runs only while the
     * fragment is started.
     */
    override fun onStop() {
        super.onStop()
        Log.d("TAG-TAG", "onStop")
        dongleViewModel.stopService()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("TAG-TAG", "onDestroyView")
    }

    /**
     * Only the location request code is handled. The outcome is decided by whether both coarse and
     * fine location are currently held, not by grantResults, and it is then routed to
     * permissionLocationCallback.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.get().w(
            javaClass,
            " ",
            "onRequestPermissionsResult",
            "requestCode = $requestCode"
        )

        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {
            if (PermissionHelper.hasPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) && PermissionHelper.hasPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                Logger.get()
                    .w(javaClass, " ", "onRequestPermissionsResult", "Location permission granted")
                // The granted callback has an empty body, so a successful grant changes nothing
                // here.
                permissionLocationCallback.onPermissionGranted(
                    REQUEST_PERMISSION_CODE_READ_LOCATION, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                Logger.get()
                    .w(javaClass, " ", "onRequestPermissionsResult", "Location permission denied")
                // A denial stops the dongle service through permissionLocationCallback.
                permissionLocationCallback.onPermissionDenied(
                    REQUEST_PERMISSION_CODE_READ_LOCATION, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        }
    }


    /**
     * Connects the four ViewModel streams to the UI. Error and information events also hide the
     * overlay spinner that the associate-dongle click shows.
     */
    private fun initObserver() {
        Logger.get().i(javaClass, "", "initObserver", "O2C : Start initObserver")
        // Every error first hides the overlay spinner, then branches on the code the library
        // reports.
        dongleViewModel.o2CError.observe(this, Observer { it ->
            showOverlayProgress(false)
            Logger.get().i(
                javaClass,
                "",
                "initObserver",
                "O2C : Start initObserver, error : ${it?.code} ==>> ${it?.message}"
            )
            // error codes reported by the O2C library
            when (it?.code) {
                2340 -> {
                    // This code triggers the location permission request.
                    checkPermission()
                }
                2341 -> {
                    // This code shows the Bluetooth/GPS activation dialog.
                    showErrorBluetoothNotActive()
                }
                2339 -> {
                    // This code restarts the service for the selected car's VIN. If there is no
                    // VIN, the service is only stopped.
                    dongleViewModel.stopService()
                    val vin = selectedCar?.vin
                    if (vin != null) {
                        dongleViewModel.startService(vin)
                    }
                }
                else -> {
                    // Any other code, including a null error, falls back to the generic
                    // connection-failure dialog.
                    showOtherErrorExceptBluetoothNotActive()
                }
            }

        })

        // Live data is handled only when the selected car has a dongle. Without a VIN the data is
        // ignored entirely and not even stored.
        dongleViewModel.o2CVehicleInformation
            .observe(this, Observer {
                Logger.get().i(javaClass, "", "initObserver", "O2C : new onChangeO2CVehicleStatus")
                showOverlayProgress(false)
                if (it != null && hasDongle()) {
                    // DATA has been received
                    val vin = selectedCar?.vin
                    if (vin != null) {
                        // Each fresh packet schedules a notification 28 days ahead for this VIN.
                        OneTimeWorkManager.scheduleAMINotification(ctx, vin, TIME_4_WEEK)
                        // reset condition for dialog
                        SharedPreferencesHelper.getInstance(activity).setShowDialogInactivity(vin,true)

                        // isNewCallback is true here, so a CHARGING packet without a numeric delay
                        // may start the estimate spinner, and a PARKED packet posts the event-bus
                        // event.
                        refreshData(it, true)
                        val o2CVehicleInformationDAO = O2CVehicleInformationDAO(requireContext())
                        // Persisted per VIN so that checkHasDongle and the isConnected observer
                        // can show the last state when the car has no dongle.
                        o2CVehicleInformationDAO.insertOrUpdate(it, vin)
                    }
                }
            })

        dongleViewModel.isConnected
            .observe(this, Observer {
                Logger.get().i(javaClass, "", "initObserver", "O2C : isConnected = $it")
                // With a dongle, the connection state only toggles the Bluetooth icon and the
                // associate link.
                if (hasDongle()) {
                    setStateVehicle(it)
                } else {
                    val vin = selectedCar?.vin
                    // check if we have the last information in DB
                    var hasBeenLoadInformation: Boolean? = null
                    if (vin != null) {
                        val o2CVehicleInformationDAO = O2CVehicleInformationDAO(requireContext())
                        // A stored record counts as loaded information; with no VIN the value
                        // stays null and the else branch runs.
                        hasBeenLoadInformation = o2CVehicleInformationDAO.getO2CVehicleInformation(vin) != null
                    }

                    if (hasBeenLoadInformation == true) {
                        // Stored data without a dongle is shown as disconnected.
                        setStateVehicle(false)
                    } else {
                        // With neither a dongle nor stored data, the associate link is hidden.
                        requireView().findViewById<TextView>(R.id.to_associate_dongle).visibility =
                            View.GONE
                    }
                }
            })
        dongleViewModel.cannotCharge
            .observe(this, Observer {
                // The dialog is gated on the dongle and then throttled inside
                // showErrorCannotCharge.
                if (hasDongle()) {
                    showErrorCannotCharge()
                }
            })
    }

    /**
     * The rationale string is built with the app name; the result arrives in
     * onRequestPermissionsResult and permissionLocationCallback.
     */
    private fun checkPermission() {
        PermissionHelper.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            REQUEST_PERMISSION_CODE_READ_LOCATION,
            getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
            null,
            permissionLocationCallback
        )
    }

    /**
     * Renders one information record. isNewCallback is true for live packets and false for cached
     * or database replays; it decides whether a spinner is started and whether the parked event is
     * posted.
     */
    private fun refreshData(o2CVehicleInformation: O2CVehicleInformation, isNewCallback: Boolean) {
        Logger.get().i(
            javaClass,
            "",
            "refreshData",
            "O2C : isNewCallback $isNewCallback, $o2CVehicleInformation,\n                        currentAlerts = ${o2CVehicleInformation.currentAlerts}"
        )

        val dateNow = Date().time
        // A missing receivedAt counts as 0. The difference then equals the current epoch time,
        // which is far above 28 days, so such a record always takes the inactivity branch.
        val dateReceiveO2CData = o2CVehicleInformation.receivedAt?.time ?: 0L

        // For example, data received 30 days ago gives about 2592000000 ms, which is at least
        // 2419200000. The dialog is shown, the text fields are blanked to "_" or empty, the bar is
        // reset and the non-charging layout is set, and nothing else runs.
        if ((dateNow - dateReceiveO2CData) >= TIME_4_WEEK) {
            showInactivity()
            requireView().findViewById<TextView>(R.id.txt_last_state).text = ""
            requireView().findViewById<TextView>(R.id.txt_electric_range_battery).text = "_"
            requireView().findViewById<TextView>(R.id.txt_electric_range).text = "_"
            requireView().findViewById<ProgressBar>(R.id.progress_dashboard_electrical_range)
                .progress = 0
            changeStatusVehicle(false)
            return
        }

        // Alerts are rebuilt before the other views, using the packet's receive date.
        displayAlerts(o2CVehicleInformation.receivedAt, o2CVehicleInformation.currentAlerts)
        requireView().findViewById<TextView>(R.id.txt_last_state).text =
            if (o2CVehicleInformation.receivedAt == null) "-" else {
                String.format(
                    getString(R.string.Common_Last_State_Date), DateUtils.formatDateTime(
                        context,
                        o2CVehicleInformation.receivedAt?.time ?: throw NullPointerException(),
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                    ),
                    DateUtils.formatDateTime(
                        context,
                        o2CVehicleInformation.receivedAt?.time ?: throw NullPointerException(),
                        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_TIME
                    )
                )
            }

        requireView().findViewById<ProgressBar>(R.id.progress_dashboard_electrical_range)
            .apply {
                // A missing state-of-charge leaves the bar at 0.
                this.progress = o2CVehicleInformation.data?.batterySoc?.value?.toInt() ?: 0
            }

        requireView().findViewById<TextView>(R.id.txt_electric_range_battery)
            .apply {
                this.text = o2CVehicleInformation.data?.remainingAutonomy?.value
            }

        // The odometer text and the mileage sync are skipped when no odometer value is present.
        o2CVehicleInformation.data?.totalOdometer?.value?.let {
            requireView().findViewById<TextView>(R.id.txt_electric_range).apply {
                // Only the whole part is shown; for example "12345.6" becomes "12345", and a value
                // without a dot is shown unchanged.
                this.text = it.substringBefore(".")
            }
            updateMileage(it)
        }

        // Any running estimate runnable is stopped before the status is evaluated, whatever the
        // new status is.
        chargeDelayRunnable?.stop()
        when (o2CVehicleInformation.status) {
            O2CVehicleStatus.CHARGING -> {
                // Charging has resumed, so an open cannot-charge dialog is closed and its flag is
                // reset.
                if(startCannotCharge) {
                    startCannotCharge = false
                    dialogCannotCharge?.dismiss()
                }
                changeStatusVehicle(true)
                val delay = o2CVehicleInformation.data?.chargeDelay?.value
                // A delay that parses as a number is formatted for display, and the indeterminate
                // spinner is hidden.
                if (isNumeric(delay)) {
                    requireView().findViewById<TextView>(R.id.txt_charging_estimated_time)
                        .apply {
                            text = PhoneNumberFormatUtils.getHourMin(delay)
                        }
                    requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar)
                        .setVisibility(View.GONE)
                } else if (isNewCallback) {
                    requireView().findViewById<TextView>(R.id.txt_charging_estimated_time)
                        .apply {
                            text = ""
                        }
                    requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar)
                        .setVisibility(View.VISIBLE)
                    startProgressBar()
                } else {
                    requireView().findViewById<TextView>(R.id.txt_charging_estimated_time)
                        ?.apply {
                            text = "_"
                        }
                    requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar)
                        ?.apply {
                            visibility = View.GONE
                        }
                }

            }
            O2CVehicleStatus.PARKED -> {
                // Leaving the charging state drops the runnable reference, so the next charging
                // session can start a fresh spinner.
                chargeDelayRunnable = null
                if (isNewCallback) {
                    // Other components are told about parking only for live packets, not for
                    // replays in onStart.
                    EventBus.getDefault().post(OnO2CStatusParkedEvent())
                }
                changeStatusVehicle(false)
            }
            else -> {
                chargeDelayRunnable = null
                changeStatusVehicle(false)
            }

        }
    }

    /**
     * True when the string parses as a Double, for example "95" or "1.5"; any
     * NumberFormatException gives false.
     */
    private fun isNumeric(delay: String?): Boolean {
        try {
            delay?.toDouble()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Switches between the charging layout (green halo and estimate group) and the idle layout (no
     * background and the find-station link). Exactly one of the two is visible after each call.
     */
    private fun changeStatusVehicle(isCharging: Boolean) {
        if (isCharging) {
            requireView().findViewById<ImageView>(R.id.img_dashboard)
                .setBackgroundResource(R.drawable.add_car_halo_lev_green)
            requireView().findViewById<Group>(R.id.txt_charging_estimated)
                .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_find_charge_station)
                .visibility = View.GONE

        } else {
            requireView().findViewById<ImageView>(R.id.img_dashboard).setBackgroundResource(0)
            requireView().findViewById<Group>(R.id.txt_charging_estimated)
                .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_find_charge_station)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Runs only one estimate runnable at a time; if one is already assigned, the placeholder "_"
     * is shown and the bar is hidden.
     */
    private fun startProgressBar() {
        if (chargeDelayRunnable != null) {
            requireView().findViewById<TextView>(R.id.txt_charging_estimated_time)
                ?.apply {
                    text = "_"
                }
            requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar)
                ?.apply {
                    visibility = View.GONE
                }
            return
        }
        // The bar is reset to 0 before a new runnable is built from the bar and the time text.
        requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar)
            .progress = 0
        chargeDelayRunnable =
            ChargeDelayRunnable(
                requireView().findViewById<ProgressBar>(R.id.txt_charging_estimated_progress_bar),
                requireView().findViewById(R.id.txt_charging_estimated_time)
            )
        // The runnable runs on its own plain thread; refreshData reaches it only through its stop
        // method.
        Thread(chargeDelayRunnable).start()
    }

    /**
     * The odometer string must parse as a Float. It is converted through UnitService and truncated
     * to Long before being compared with the stored mileage.
     */
    private fun updateMileage(newMileage: String) {
        val newDistanceWithoutUnit =
            UnitService.getInstance(context).getUnconvertedDistance(
                newMileage.toFloat()
            ).toLong()
        selectedCar?.let {
            val mycar = it
            // The value is sent through BOUserService only when it differs from the stored
            // mileage, but the local car record is updated on every call.
            if (mycar.mileage != newDistanceWithoutUnit) {
                val vin = mycar.vin
                sendNewMileageToBO(vin, newDistanceWithoutUnit)
            }
            mycar.mileage = newDistanceWithoutUnit
            carRepository.updateCar(mycar.toMym())
        }
    }

    /**
     * Wires every click handler once per view creation; most of them log a tagging event before
     * acting.
     */
    private fun initEvent() {
        // contact O2C
        requireView().findViewById<Button>(R.id.btn_contact_o2c).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    ContactActivity::class.java
                )
            )
        }

        // call SOS
        requireView().findViewById<Button>(R.id.btn_sos_o2c).setOnClickListener {
            taggingRepository.pushClickEvent(
                "HOME_O2C_SOS",
                "CLICK_O2C_BUTTON",
                "OPEN_O2C_SOS",
                ""
            )

            // Dials the SOS number stored in preferences.
            val phone = SharedPreferencesHelper.getInstance(context)
                .o2CPhoneSOS
            PhoneUtils.callNumber(context, phone)
        }

        // dialogue O2C with BT
        requireView().findViewById<TextView>(R.id.connect_ami_tv).setOnClickListener {
            taggingRepository.pushClickEvent(
                "HOME_O2C_CONNECT",
                "CLICK_O2C_BUTTON",
                "OPEN_O2C_CONNECT_TO_MY_AMI",
                ""
            )
            // Opens dongle activation in the discovery flow.
            val i = Intent(context, ActivateDongleActivity::class.java)
            i.putExtra(
                "EXTRA_KEY",
                "DONGLE_DISCOVER"
            )
            startActivity(i)
        }

        requireView().findViewById<TextView>(R.id.to_associate_dongle)
            .setOnClickListener {
                taggingRepository.pushClickEvent(
                    "HOME_O2C_DISCONNECTED",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_CLICK_CONNECT",
                    ""
                )

                val vin = selectedCar?.vin
                // With a VIN, shows the overlay spinner and restarts the service. The spinner is
                // hidden again by the next error or information event.
                if (vin != null) {
                    showOverlayProgress(true)
                    dongleViewModel.stopService()
                    dongleViewModel.startService(vin)
                }
            }

        // find charge station
        requireView().findViewById<TextView>(R.id.txt_find_charge_station)
            .setOnClickListener {
                taggingRepository.pushClickEvent(
                    "HOME_O2C_ASSOCIATE",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_CLICK_FIND_TERMINAL",
                    ""
                )
                val chargeLocatorServiceParam = SharedPreferencesHelper.getInstance(context)
                    .chargeLocatorService
                var intent: Intent? = null

                // Does nothing when no charge-locator package is configured.
                if (chargeLocatorServiceParam?.packageName != null) {
                    val pm = context?.packageManager

                    // Launches the configured app if it is installed and has a launch intent;
                    // otherwise shows the onboarding dialog that explains the service.
                    if (appUtils.isPackageInstalled(chargeLocatorServiceParam.packageName)) {
                        intent = pm?.getLaunchIntentForPackage(chargeLocatorServiceParam.packageName)
                        intent?.let { startActivity(it) }
                    } else {
                        val dialog = ChargeLocatorServiceOnBoardingDialogFragment()
                        fragmentManager?.let { manager ->
                            dialog.show(
                                manager,
                                ChargeLocatorServiceOnBoardingDialogFragment::class.java.simpleName
                            )
                        }
                    }
                }
            }

        // More action with alert
        requireView().findViewById<ConstraintLayout>(R.id.alerts).setOnClickListener {
            // Opens details with the list built by the last displayAlerts, starting at index 0.
            AlertDetailsActivity.launchActivity(context, alertToDisplay, 0, null)
        }

        // Display on board in layout O2C
        requireView().findViewById<Button>(R.id.on_boarding_o2c_discover)
            .setOnClickListener {
                taggingRepository.pushClickEvent(
                    "HOME_O2C_ON_BOARDING",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_DISCOVERY",
                    ""
                )
                // Each onboarding action turns the onboarding flag off for this VIN, so
                // setVisibilityView will show the connect link next time.
                SharedPreferencesHelper.getInstance(context)
                    .setShowOnBoardingO2C(selectedCar?.vin, false)
                val intent = Intent(context, DiscoverDongleActivity::class.java)
                startActivity(intent)
            }

        requireView().findViewById<TextView>(R.id.on_boarding_o2c_already_dongle)
            .setOnClickListener {
                taggingRepository.pushClickEvent(
                    "HOME_O2C_ON_BOARDING",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_DATA_OK",
                    ""
                )
                SharedPreferencesHelper.getInstance(context)
                    .setShowOnBoardingO2C(selectedCar?.vin, false)
                // Opens activation in the already-discovered flow.
                val intent = Intent(context, ActivateDongleActivity::class.java)
                intent.putExtra(
                    "EXTRA_KEY",
                    "DONGLE_ALREADY_DISCOVER"
                )
                startActivity(intent)
            }

        requireView().findViewById<TextView>(R.id.on_boarding_o2c_not_display)
            .setOnClickListener {
                taggingRepository.pushClickEvent(
                    "HOME_O2C_ON_BOARDING",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_DO_NO_DISPLAY",
                    ""
                )

                SharedPreferencesHelper.getInstance(context)
                    .setShowOnBoardingO2C(selectedCar?.vin, false)
                // The onboarding panel is swapped for the connect link right away, without waiting
                // for the next onStart.
                this.requireView().findViewById<TextView>(R.id.connect_ami_tv).visibility =
                    View.VISIBLE
                this.requireView().findViewById<ConstraintLayout>(R.id.on_boarding_o2c).visibility =
                    View.GONE
            }


    }

    /**
     * The alert list comes from O2CVehicleAlertsDAO for the given date. The panel is hidden when
     * the list is empty.
     */
    private fun displayAlerts(date: Date?, currentAlerts: O2CAlertObject?) {
        alertToDisplay.clear()
        alertToDisplay = O2CVehicleAlertsDAO.createArrayAlerts(date, currentAlerts)
        if (alertToDisplay.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.alerts).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.alerts_text).text =
                if (alertToDisplay.size > 1) {
                    getString(R.string.Home_Alerts_Multiple, alertToDisplay.size.toString())
                } else {
                    UIUtils.getStringResourceByName(
                        context,
                        "O2C_ShortAlertVehicle_" + String.format("%03d", alertToDisplay[0].code)
                    )
                }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.alerts).visibility =
                View.GONE
        }

    }

    /**
     * Called from onStart. The connection state is reset first, so the icon starts as disconnected
     * until the ViewModel reports otherwise.
     */
    private fun checkHasDongle() {
        dongleViewModel.setDisconnected()
        if (hasDongle()) {
            Logger.get().i(
                javaClass,
                "",
                "checkHasDongle",
                "O2C : Has dangle is TRUE for the VIN = ${selectedCar?.vin}"
            )
            setVisibilityView(true)

            // Any cached last packet is rendered as a replay before the service starts producing
            // live data.
            dongleViewModel.getLastVehicleInformation()?.let {
                refreshData(it, false)
            }

            dongleViewModel.startService()
        } else {
            Logger.get().i(
                javaClass,
                "",
                "checkHasDongle",
                "O2C : Has dangle is FALSE for the VIN = ${selectedCar?.vin}"
            )
            // Without a dongle the service is stopped, and the dashboard shows the database record
            // if one exists, or else the onboarding or connect view.
            dongleViewModel.stopService()
            requireView().findViewById<ImageView>(R.id.img_dashboard)
                .setBackgroundResource(0)
            val vin = selectedCar?.vin
            var currentVehicleInformation: O2CVehicleInformation? = null
            if (vin != null) {
                val o2CVehicleInformationDAO = O2CVehicleInformationDAO(requireContext())
                currentVehicleInformation = o2CVehicleInformationDAO.getO2CVehicleInformation(vin)
            }

            // check if we have the last information in DB
            if (currentVehicleInformation != null) {
                setVisibilityView(true)
                refreshData(currentVehicleInformation, false)
            } else {
                setVisibilityView(false)
            }
        }
    }

    /**
     * False when there is no selected car or no VIN; otherwise the ViewModel decides per VIN.
     */
    private fun hasDongle(): Boolean {
        return selectedCar?.vin?.let { dongleViewModel.hasDongle(it) } ?: false
    }

    /**
     * Switches between the data layout and the no-data layout.
     */
    private fun setVisibilityView(visibility: Boolean) {
        Logger.get().d(
            javaClass,
            "",
            "setVisibilityView",
            "O2C : set visibility view, visibility = $visibility"
        )

        // Data layout: data group, Bluetooth icon and associate link are shown, and the connect
        // text and onboarding panel are hidden.
        if (visibility) {
            requireView().findViewById<TextView>(R.id.connect_ami_tv).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.data_dongle).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_bluetooth).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.to_associate_dongle).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.on_boarding_o2c).visibility =
                View.GONE
        } else if (!visibility) {
            // With no data, the per-VIN onboarding flag chooses between the onboarding panel and
            // the plain connect link.
            val shouldShowOnBoard = SharedPreferencesHelper.getInstance(context)
                .isShowOnBoardingO2C(selectedCar?.vin)
            if (shouldShowOnBoard) {
                taggingRepository.pushOpenScreenEvent(
                    "O2C_HOME_ON_BOARDING",
                    ""
                )
                requireView().findViewById<TextView>(R.id.connect_ami_tv).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.on_boarding_o2c)
                        .visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.connect_ami_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.on_boarding_o2c)
                        .visibility =
                    View.GONE
            }
            // Every data, charging, alert and link view is hidden, so none of the earlier data
            // stays on screen.
            requireView().findViewById<Group>(R.id.data_dongle).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_bluetooth).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.to_associate_dongle).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.txt_charging_estimated).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_charging_estimated_title).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_charging_estimated_time).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_find_charge_station).visibility =
                View.GONE
            requireView().findViewById<Barrier>(R.id.barrier).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.alerts).visibility = View.GONE
        }
    }

    /**
     * The connected state shows the Bluetooth-on icon and hides the associate link; the
     * disconnected state shows the Bluetooth-off icon and the link.
     */
    private fun setStateVehicle(isConnected: Boolean) {
        if (isConnected) {
            requireView().findViewById<ImageView>(R.id.img_bluetooth)
                .setImageResource(R.drawable.ic_bluetooth_on)
            requireView().findViewById<TextView>(R.id.to_associate_dongle).visibility =
                View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_bluetooth)
                .setImageResource(R.drawable.ic_bluetooth_off)
            requireView().findViewById<TextView>(R.id.to_associate_dongle).visibility =
                View.VISIBLE
        }
    }


    /**
     * Needs the host activity to be a MainTabActivity, since the cast throws otherwise. The dialog
     * has only a close action.
     */
    private fun showErrorBluetoothNotActive() {
        (activity as MainTabActivity).showDialog(
            InfoAndActionDialogFragment.newInstance(
                getString(R.string.O2C_Connection_Failure),
                R.style.DongleConnectionSuccessTitle,
                false, getString(R.string.O2C_AND_ActivateBluetoothOrGPS), R.style.styleTextInfoRiO2C, null,
                null, getString(R.string.Common_Close), null, false, null)
                .setOneActionListener(null)
                .setTwoActionListener { dialog, _ ->
                    dialog.dismiss()
                }
        )
    }

    /**
     * Logs the pop-in screen, then offers two actions: "More" opens activation in the
     * already-discovered flow, and "Contact us" calls the stored help number.
     */
    private fun showOtherErrorExceptBluetoothNotActive() {
        taggingRepository.pushOpenScreenEvent(
            "O2C_HOME_POP_IN_FAILED_CNX",
            ""
        )

        (activity as MainTabActivity).showDialog(
            InfoAndActionDialogFragment.newInstance(
                getString(R.string.O2C_Connection_Failure),
                R.style.DongleConnectionSuccessTitle, false,
                getString(R.string.O2C_Connection_Failure_Text),
                R.style.styleTextInfoRiO2C,
                getString(R.string.Common_More), null,
                getString(R.string.Common_ContactUs),
                null, false, null
            ).setOneActionListener { dialog, _ ->
                dialog.dismiss()
                val i = Intent(activity, ActivateDongleActivity::class.java)
                i.putExtra(
                    "EXTRA_KEY",
                    "DONGLE_ALREADY_DISCOVER"
                )
                startActivity(i)

                taggingRepository.pushClickEvent(
                    "HOME_O2C_POP_IN_FAILED_CNX",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_CLICK_LEARN_MORE",
                    ""
                )
            }.setTwoActionListener { dialog, _ ->
                dialog.dismiss()
                val phone = SharedPreferencesHelper.getInstance(context)
                    .customerHelpTel
                // No call is placed when no help number is stored.
                if (!TextUtils.isEmpty(phone)) {
                    PhoneUtils.callNumber(context, phone)
                }
                taggingRepository.pushClickEvent(
                    "HOME_O2C_POP_IN_FAILED_CNX",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_CLICK_CONTACT_US",
                    ""
                )

            }
        )
    }

    /**
     * Shows at most one cannot-charge dialog at a time, and none within a minute of the last
     * dismissal. For example, a dismissal at time t blocks new events until t + 60000 ms.
     */
    private fun showErrorCannotCharge() {
        val dateTimeNow = Date().time
        if(!startCannotCharge && (dateTimeNow - (dateDismissCannotCharge?.time ?: 0L)) > TIME_ONE_MIN) {
            taggingRepository.pushOpenScreenEvent(
                "O2C_HOME_POP_IN_IMPOSSIBLE_LOADING",
                ""
            )
            // Set before the dialog is shown, so repeated events arriving right away are ignored.
            startCannotCharge = true
            dialogCannotCharge = InfoAndActionDialogFragment.newInstance(
                getString(R.string.O2C_ImpossibleCharging_Title),
                R.style.DongleConnectionSuccessTitle, false,
                getString(R.string.O2C_ImpossibleCharging_Description),
                R.style.styleTextInfoRiO2C, null, null,
                getString(R.string.Common_Close), null, false, null
            )
            dialogCannotCharge?.let {
                it.setTwoActionListener { dialog, _ ->
                    dialog.dismiss()
                    // Dismissal re-opens the gate and starts the one-minute quiet period.
                    startCannotCharge = false
                    dateDismissCannotCharge = Date()
                }
                (activity as MainTabActivity).showDialog(it)
            }

        }

    }

    /**
     * Shows the inactivity dialog only while this VIN's preference flag is set. The flag is
     * cleared at once, so later stale refreshes stay silent until fresh data sets it again.
     */
    private fun showInactivity() {

        val shouldShowInactivity = SharedPreferencesHelper.getInstance(activity).showDialogInactivity(selectedCar?.vin)
        if(shouldShowInactivity) {
            taggingRepository.pushOpenScreenEvent(
                "O2C_HOME_POP_IN_AMI_INACTIVITY",
                ""
            )

            // reset condition for dialog
            SharedPreferencesHelper.getInstance(activity).setShowDialogInactivity(selectedCar?.vin,false)

            (activity as MainTabActivity).showDialog(
                InfoAndActionDialogFragment.newInstance(
                    getString(R.string.O2C_InactivityPopupTitle),
                    R.style.DongleConnectionSuccessTitle, false,
                    getString(
                        R.string.O2C_InactivityPopupText,
                        getString(R.string.O2C_DongleName)
                    ),
                    R.style.styleTextInfoRiO2C, null, null,
                    getString(R.string.Common_Close), null, false, null
                )
                    .setTwoActionListener { dialog, _ ->
                        dialog.dismiss()
                    }

            )
        }

    }

    /**
     * Receives the outcome from onRequestPermissionsResult; only the denial branch acts.
     */
    private val permissionLocationCallback = object : RequestPermissionCallback() {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            dongleViewModel.stopService()
        }
    }

    /**
     * Builds a car-data record from the new mileage and the current time and hands it to
     * BOUserService for this VIN.
     */
    private fun sendNewMileageToBO(vin: String, newMileage: Long) {
        val mSendingCarData = SendingCarData()
        mSendingCarData.mileage = newMileage
        mSendingCarData.date = Date()
        BOUserService.getInstance(ctx).sendCarData(
            vin, mSendingCarData
        )
    }

    /**
     * Refreshes the reminder child fragment if it is already attached under its tag, and otherwise
     * adds it once in the reminder container.
     */
    private fun refreshReminderFragment() {
        (this.getChildFragmentByTag(TAG_FRAGMENT_REMINDER) as ReminderFragment?)?.let {
            it.refreshData()
        } ?: run {
            this.addChildFragment(
                R.id.reminder_fragment,
                ReminderFragment.newInstance(ReminderFragment.HOME_REMINDER), TAG_FRAGMENT_REMINDER
            )
        }
    }

    /**
     * The keep-track button is shown only when a car is selected and a non-empty keep-track id is
     * stored for its VIN. The click listener is set again on each onStart.
     */
    private fun refreshBtnKeepTrack() {
        if (selectedCar != null && SharedPreferencesHelper.getInstance(context)
                .getIdForKeepTrack(selectedCar!!.vin) != ""
        ) {
            requireView().findViewById<CustomButton>(R.id.btn_keep_track)
                .visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.btn_keep_track)
                .setOnClickListener {
                    taggingRepository.pushClickEvent(
                        "HOME_ASSISTANCE_BANNER",
                        "CLICK_ASSISTANCE_BANNER",
                        "OPEN_ASSISTANCE_FOLLOWUP_PAGE",
                        ""
                    )

                    startActivity(
                        intentTo(
                            ctx,
                            Activities.KeepTrackActivity
                        )
                    )
                }
        } else {
            requireView().findViewById<CustomButton>(R.id.btn_keep_track)
                .visibility = View.GONE
        }
    }
}
