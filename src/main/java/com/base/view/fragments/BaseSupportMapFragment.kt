package com.base.view.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.common.api.ApiException
import com.peldeto.mmx.utility.logger.util.Logger
import com.base.utils.MapUtils
import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R
import com.peldeto.mym.utilities.permission.PermissionHelper
import org.koin.android.ext.android.inject

/**
 * Base of the screens that show a map: checks that location is switched on and that the app may
 * read it, and reports each answer to the subclass through the four callbacks.
 */
abstract class BaseSupportMapFragment<VM : BaseFragmentViewModel> : BaseFragment<VM>() {

    protected var locationRequestPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

    /** Map helpers (navigation intents, bounds, geocoding), one per application. */
    protected val mapUtils: MapUtils by inject()

    /**
     * Tells the user that the screen needs the location permission, through the app's
     * [PermissionHelper] dialog whose OK opens the app's system settings page (after a permanent
     * denial).
     */
    protected fun showLocationDeniedPopup() {
        val activity = activity ?: return
        PermissionHelper.checkDeniedPermissionsNeverAskAgain(
            activity,
            getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        )
    }

    /**
     * Says that the car was placed by hand at the chosen position; the snackbar's action runs
     * [action] (the caller reverts the placement).
     */
    protected fun carManualPositionSnackBar(action: () -> Unit) {
        val root = view ?: return
        Snackbar.make(root, R.string.FindMyCar_Manual_Position, Snackbar.LENGTH_LONG)
            .setAction(R.string.FindMyCar_Manual_Position_Undo) { action() }
            .show()
    }

    /** An error popup with the common error title and an OK button. */
    protected fun showErrorDialog(message: String) {
        showError(getString(R.string.Common_Error), message)
    }

    /**
     * Asks Play services whether the location settings suit the request: on success
     * onLocationEnabled is called; when the user can switch them on, the system dialog is shown
     * and its answer comes back in onActivityResult.
     */
    fun checkLocationSettings() {
        val activity = activity ?: return
        val locationRequest = LocationRequest.create()
            .setPriority(locationRequestPriority)
            .setExpirationDuration(200)
        val settingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
            .build()
        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
            .addOnSuccessListener { onLocationEnabled() }
            .addOnFailureListener { e ->
                if (e is ApiException && e.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        startIntentSenderForResult((e as ResolvableApiException).resolution.intentSender, CHECK_LOCATION_ENABLED_REQUEST_CODE, null, 0, 0, 0, null)
                    } catch (ex: Exception) {
                        Logger.get().w(javaClass, " ", "checkLocationSettings", "Could not display dialog to enable location settings", ex)
                    }
                }
                // When the settings cannot be changed, neither callback is called.
            }
    }

    /**
     * locationPermissionsEnabled when fine location is granted, else the permission is asked and
     * the answer comes back in onRequestPermissionsResult.
     */
    fun checkLocationPermissions() {
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionsEnabled()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSION_CODE_READ_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE_READ_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionsEnabled()
            } else {
                locationPermissionsDisabled()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHECK_LOCATION_ENABLED_REQUEST_CODE) {
            when (resultCode) {
                // The settings were changed: the location needs a moment before it can be read.
                Activity.RESULT_OK -> Handler(Looper.getMainLooper()).postDelayed({ onLocationEnabled() }, 1000)
                Activity.RESULT_CANCELED -> onLocationDisabled()
            }
        }
    }

    protected abstract fun onLocationEnabled()

    protected abstract fun onLocationDisabled()

    protected abstract fun locationPermissionsEnabled()

    protected abstract fun locationPermissionsDisabled()

    companion object {
        // Separate codes, so each answer reaches its own handler.
        private const val REQUEST_PERMISSION_CODE_READ_LOCATION = 100
        private const val CHECK_LOCATION_ENABLED_REQUEST_CODE = 1000
    }
}
