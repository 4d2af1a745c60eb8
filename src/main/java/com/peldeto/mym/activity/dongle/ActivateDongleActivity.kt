/*
 * Walks the user through activating a dongle for the selected car and hands off to a success
 * screen once the connection works. An intent extra decides whether the discovery section is
 * shown. The connection button and a granted location permission both call startService with the
 * selected car's VIN and show the progress overlay. Results come back through two view-model
 * LiveData observed in initObserver: an error hides the overlay and leads to a Bluetooth dialog, a
 * location permission request or a generic failure dialog, while vehicle information is saved for
 * the VIN before this screen is replaced by ConnectionSuccessDongleActivity. A permission denial
 * stops the service, and so does onDestroy.
 */
package com.peldeto.mym.activity.dongle

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity for Dongle activation
 */
class ActivateDongleActivity : BaseActivity() {

    /**
     * EXTRA_KEY names the intent extra read in onCreate. DONGLE_DISCOVER shows the discovery group
     * and DONGLE_ALREADY_DISCOVER hides it. A missing or other value leaves the group as the
     * layout defines it and pushes no screen event.
     */
    companion object {

        const val TAG = "ActivateDongleActivity"

        const val EXTRA_KEY = "EXTRA_KEY"

        const val DONGLE_DISCOVER = "DONGLE_DISCOVER"

        const val DONGLE_ALREADY_DISCOVER = "DONGLE_ALREADY_DISCOVER"

        /**
         * Request code for the location permission
         */
        const val REQUEST_PERMISSION_CODE_READ_LOCATION = 1012
    }

    /**
     * Store view model for activation dongle service
     */
    private val dongleViewModel by viewModel<DongleViewModel>()

    /**
     * Location permission callback
     */
    private val permissionLocationCallback = object : RequestPermissionCallback() {

        // Called from onRequestPermissionsResult only when both location permissions are held, so
        // the service is retried with the same VIN the connection button uses. With no selected
        // car or no VIN nothing starts and the overlay stays hidden.
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {

                getSelectedCar()?.vin?.let {

                    Logger.get().i(
                        javaClass,
                        "",
                        "startService",
                        "O2C : startService(VIN) after granted permission location"
                    )
                    // The overlay is hidden again by either observer in initObserver, when an
                    // error or vehicle information arrives.
                    showOverlayProgress(true)
                    dongleViewModel?.startService(it)
                }
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            // A denial only stops the service; no dialog is shown, so the user stays on this
            // screen and can tap connection again.
            dongleViewModel?.stopService()
        }
    }

    /**
     * onCreate function
     * @param savedInstanceState The saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_activate_dongle)

        // Creates the toolbar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Display the home button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportActionBar?.title =
            getString(R.string.O2C_ConnectionTutorial_ActivateDongle, getString(R.string.O2C_DongleName))

        // Each text formats its string resource with the dongle name as the single argument, so
        // the name appears wherever the resource places its placeholder.
        val dongle_name = findViewById<TextView>(R.id.dongle_name)
        dongle_name.text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Title, getString(R.string.O2C_DongleName))

        val dongle_text = findViewById<TextView>(R.id.dongle_text)
        dongle_text.text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Text, getString(R.string.O2C_DongleName))

        val discover_dongle_button = findViewById<Button>(R.id.discover_dongle_button)
        discover_dongle_button.text = getString(R.string.O2C_ConnectionTutorial_DiscoverDongle_Button, getString(R.string.O2C_DongleName))

        val activate_dongle_name = findViewById<TextView>(R.id.activate_dongle_name)
        activate_dongle_name.text = getString(R.string.O2C_ConnectionTutorial_ActivateDongleEasily, getString(R.string.O2C_DongleName))

        val step_1_1 = findViewById<TextView>(R.id.step_11_text)
        step_1_1.text = getString(R.string.O2C_ConnectionTutorial_PluggingDongle_Step1_1, getString(R.string.O2C_DongleName))

        val value = intent.getStringExtra(EXTRA_KEY)

        if(DONGLE_DISCOVER == value) {

            taggingRepository.pushOpenScreenEvent("O2C_HOME_TUTORIAL_CNX_DONGLE", "")
            findViewById<Group>(R.id.discover_dongle).visibility = View.VISIBLE
        } else if(DONGLE_ALREADY_DISCOVER == value){

            taggingRepository.pushOpenScreenEvent("O2C_HOME_TUTORIAL_CNX", "")
            findViewById<Group>(R.id.discover_dongle).visibility = View.GONE
        }

        // initO2C runs before the observers are attached and before any click listener exists, so
        // startService can only be reached after it.
        dongleViewModel.initO2C(this)

        initObserver()
        initEvent()
    }

    /**
     * Request permission result
     * @param requestCode The request code
     * @param permissions The permissions
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Logger.get().w(
            this::class.java,
            " ",
            "onRequestPermissionsResult",
            "requestCode = $requestCode"
        )

        // Permission location
        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {

            // Check the coarse location and fine location permission
            if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            ) {

                Logger.get().w(
                    javaClass,
                    " ",
                    "onRequestPermissionsResult",
                    "Location permission granted"
                )

                //Permission allowed
                permissionLocationCallback.onPermissionGranted(
                    REQUEST_PERMISSION_CODE_READ_LOCATION, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )

            } else {

                Logger.get().w(
                    javaClass,
                    " ",
                    "onRequestPermissionsResult",
                    "Location permission denied"
                )

                //Permission denied
                permissionLocationCallback.onPermissionDenied(
                    REQUEST_PERMISSION_CODE_READ_LOCATION, listOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        }
    }

    /**
     * On destroy function
     */
    override fun onDestroy() {

        super.onDestroy()

        // Every time the activity is destroyed the service is stopped, including after
        // startConnectionSuccess calls finish.
        dongleViewModel?.stopService()
    }

    /**
     * Init the observer for a service of dongle
     */
    private fun initObserver() {

        // With this activity as lifecycle owner, values are delivered only while it is at least
        // started. Each error hides the overlay first, whatever the code.
        dongleViewModel?.o2CError?.observe(
            this,
            Observer<O2CError> {

                showOverlayProgress(false)

                Logger.get().i(
                    this@ActivateDongleActivity::class.java,
                    "",
                    "initObserver",
                    "O2C : o2CError : " + it?.code + " -> " + it?.message
                )

                // 2340 requests the location permissions, and a grant loops back through
                // permissionLocationCallback to startService. A null error or any other code falls
                // to the generic failure dialog.
                when(it?.code) {

                    2341 -> {

                        // Bluetooth is not active, need to activate it
                        showErrorBluetoothNotActive()
                    }
                    2340 -> {

                        // Location permission error
                        checkPermission()
                    }

                    else -> {

                        showOtherErrorExceptBluetoothNotActive()
                    }
                }
            }
        )


        // Vehicle information ends the flow: it is stored under the selected car's VIN, then the
        // success screen opens.
        dongleViewModel?.o2CVehicleInformation?.observe(
            this,
            Observer<O2CVehicleInformation> {

                // A null value skips the database write, yet the observers are still removed and
                // the success screen still opens.
                it?.let {

                    getSelectedCar()?.vin?.let { vin ->

                        O2CVehicleInformationDAO(this@ActivateDongleActivity).insertOrUpdate(it, vin)
                    }
                }

                // Remove observers
                dongleViewModel?.o2CVehicleInformation?.removeObservers(this@ActivateDongleActivity)

                showOverlayProgress(false)

                startConnectionSuccess()
            }
        )
    }

    /**
     * Initialize event
     */
    private fun initEvent() {

        // Discover the dongle button
        findViewById<Button>(R.id.discover_dongle_button).apply {

            // The discovery screen opens on top of this one, which stays in the back stack.
            setOnClickListener() {

                startActivity(Intent(this@ActivateDongleActivity, DiscoverDongleActivity::class.java))
            }
        }

        // Connection button
        findViewById<Button>(R.id.connection).apply {

            setOnClickListener {

                // Without a selected car or VIN the click does nothing: no overlay and no service
                // start.
                getSelectedCar()?.vin?.let {

                    Logger.get().i(
                        this@ActivateDongleActivity::class.java,
                        "",
                        "startService",
                        "O2C : on connection click"
                    )
                    showOverlayProgress(true)
                    dongleViewModel?.startService(it)
                }
            }
        }

        // Eligibility bluetooth button
        findViewById<TextView>(R.id.eligibility_bluetooth_btn).apply {

            setOnClickListener {

                taggingRepository.pushClickEvent(
                    "HOME_O2C_TUTORIAL_CONX",
                    "CLICK_O2C_BUTTON",
                    "OPEN_O2C_CLICK_CHECK",
                    ""
                )

                //Check eligibility about bluetooth feature
                showEligibilityBluetoothLowEnergy(
                    packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                )
            }
        }
    }

    /**
     * finish removes this screen, so pressing back from the success screen does not return here.
     */
    private fun startConnectionSuccess() {

        startActivity(Intent(this, ConnectionSuccessDongleActivity::class.java))
        finish()
    }

    /**
     * Display the error dialog when bluetooth is not active
     */
    private fun showErrorBluetoothNotActive() {

        taggingRepository.pushOpenScreenEvent("O2C_HOME_POP_IN_BLE_OR_GPS_OFF", "")

        // Only the second action is labelled (Close), and its listener just dismisses, so the user
        // must re-enable Bluetooth or GPS and tap connection again.
        showDialog(

            InfoAndActionDialogFragment.newInstance(
                getString(R.string.O2C_Connection_Failure),
                R.style.DongleConnectionSuccessTitle,
                false,
                getString(R.string.O2C_AND_ActivateBluetoothOrGPS),
                R.style.styleTextInfoRiO2C,
                null,
                null,
                getString(R.string.Common_Close),
                null,
                false,
                null
            )
                .setTwoActionListener(DialogInterface.OnClickListener { dialog, _ ->

                    dialog.dismiss()
                })
        )
    }

    /**
     * Used for every error other than 2341 and 2340, including a null error. The first action
     * (Close) just dismisses; the second (Contact us) dismisses and then dials the help number.
     */
    private fun showOtherErrorExceptBluetoothNotActive() {

        taggingRepository.pushOpenScreenEvent("O2C_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX", "")

        showDialog(

            InfoAndActionDialogFragment.newInstance(
                getString(R.string.O2C_Connection_Failure),
                R.style.DongleConnectionSuccessTitle,
                false,
                getString(R.string.O2C_Connection_Failure_Text),
                R.style.styleTextInfoRiO2C,
                getString(R.string.Common_Close),
                null,
                getString(R.string.Common_ContactUs),
                null,
                false,
                null
            )
                .setOneActionListener(DialogInterface.OnClickListener { dialog, _ ->

                    dialog.dismiss()
                })
                .setTwoActionListener(object : DialogInterface.OnClickListener {

                    override fun onClick(dialog: DialogInterface, which: Int) {

                        dialog.dismiss()
                        contactUs()
                    }
                })
        )
    }

    /**
     * Display if bluetooth low energy is supported on the device
     * @param isEligibly The flag if the device is eligible true or else false
     */
    private fun showEligibilityBluetoothLowEnergy(isEligibly: Boolean) {

        // The Boolean maps to one of two string resources, the success text for true and the
        // failure text for false.
        val message = when (isEligibly) {

            true -> R.string.O2C_Android_BluetoothEligibility_Success

            false -> R.string.O2C_Android_BluetoothEligibility_Failure
        }

        showDialog(

            InfoAndActionDialogFragment.newInstance(
                null, 0, false, getString(message),
                R.style.styleTextInfoRiO2C, null, null,
                getString(R.string.Common_Close), null, false, null
            )
                .setTwoActionListener(DialogInterface.OnClickListener { dialog, _ ->

                    dialog.dismiss()
                })
        )
    }

    /**
     * Request the location permissions
     */
    private fun checkPermission() {

        // Ask permission
        PermissionHelper.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ),
            REQUEST_PERMISSION_CODE_READ_LOCATION,
            getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
            permissionLocationCallback
        )
    }

    /**
     * Call the contact us
     */
    private fun contactUs() {

        // Call the customer help phone number
        PhoneUtils.callNumber(
            this,
            SharedPreferencesHelper.getInstance(this).getCustomerHelpTel()
        )
    }
}
