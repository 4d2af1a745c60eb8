/*
 * Hosts DrivingDataSettingsFragment, passing it an optional URI taken from the launching Intent,
 * and serves as its bridge to runtime permissions and activity results. The view model emits an
 * event asking for a read-storage check; the activity either reports the permission as already
 * granted or requests it through PermissionHelper, whose outcome arrives in
 * onRequestPermissionsResult and is routed to permissionCallback. Results from other activities
 * are forwarded to whichever fragment sits in the container, and error-dialog events from the view
 * model are shown here.
 */
package com.base.view.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.base.framework.di.dataDrivingDataSettingsModules
import com.base.framework.di.domainDrivingDataSettingsModules
import com.base.framework.di.vmDrivingDataSettingsModules
import com.base.view.fragments.DrivingDataSettingsFragment
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Request code for read external storage permission
 */
private const val REQUEST_CODE_PERMISSION_STORAGE = 101

/**
 * Driving data settings activity
 */
class DrivingDataSettingsActivity : FragmentWrapperActivity<DrivingDataSettingsActivityViewModel>() {

    /**
     * Shared by the request in checkReadPermissions and the result routing in
     * onRequestPermissionsResult; a denial is only logged and the view model receives no call.
     */
    private val permissionCallback: RequestPermissionCallback = object : RequestPermissionCallback() {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            baseViewModel.isReadStoragePermissionGranted(true)
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            Logger.get().w(this::class.java," ", "permissionCallback", "READ_EXTERNAL_STORAGE permission denied. Cannot read the file")
        }
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmDrivingDataSettingsModules, domainDrivingDataSettingsModules, dataDrivingDataSettingsModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel = getViewModel<DrivingDataSettingsActivityViewModel>()
        // If the Intent carries no EXTERNAL_IMPORT_URI extra, getParcelableExtra yields null and
        // that null is passed to the fragment.
        addFragment(
                DrivingDataSettingsFragment.newInstance(
                        intent.getParcelableExtra(EXTERNAL_IMPORT_URI)
                ),
                R.id.driving_data_settings_container,
                false
        )
    }

    override fun onStart() {
        super.onStart()
        // Sent from onStart rather than onCreate, so it fires each time the activity comes back to
        // the foreground.
        baseViewModel.pushOpenScreenEvent("SETTINGS_DRIVING", "")
    }

    override fun getLayoutId() = R.layout.activity_driving_data_settings_refacto


    override fun initViews() {
        initToolbar(R.string.UserMenu_Parameters_DrivingData)
    }

    override fun initObservers() {

        baseViewModel.getCheckReadStoragePermissions().observe(this, Observer {
            it.getContentIfNotHandled()?.let {
                // Only a true event content triggers the check; false is ignored.
                if(it){
                    checkReadPermissions()
                }
            }
        })

        baseViewModel.getShowErrorDialog().observe(this, Observer {
            // The event content is destructured into a title and a message for the dialog.
            it.getContentIfNotHandled()?.let { (title, message) ->
                this.showErrorDialog(title, message)
            }
        })
    }


    /**
     * Pass the activity result to the current fragment of the container
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe call skips forwarding when the container holds no fragment.
        getCurrentFragment(R.id.driving_data_settings_container)?.onActivityResult(
                requestCode,
                resultCode,
                data
        )
    }

    /**
     * Check read permission and request permission if need
     */
    private fun checkReadPermissions() {
        if (PermissionHelper.hasPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
        ) {
            baseViewModel.isReadStoragePermissionGranted(true)
        }
        else {
            PermissionHelper.requestPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    REQUEST_CODE_PERMISSION_STORAGE,
                    getString(R.string.Permission_Storage_Import),
                    permissionCallback
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only responses carrying request code 101 reach the permission callback; others stop
        // after super.
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            PermissionHelper.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults,
                    permissionCallback
            )
        }
    }

    companion object {
        /**
         * Intent extra key under which a caller supplies the URI read in onCreate.
         */
        const val EXTERNAL_IMPORT_URI = "EXTERNAL_IMPORT_URI"
    }
}
