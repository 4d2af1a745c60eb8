/*
 * Drives VIN capture by camera. It opens on ScanVinFragment, whose listener launches the camera
 * and records the photo's file path in photoPath. When the photo comes back, the path goes to
 * ScanMyVINActivityViewModel, and its vin LiveData then picks the next step: an analysing screen
 * while loading, an error screen that can retry, or finishing with the recognised VIN as the
 * result. Denied camera permission leads to a dialog that can open the permission settings.
 * photoPath is state shared by the launch, result and retry paths.
 */
package com.peldeto.mym.vehicle.view.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.utils.deleteFileFromDevice
import com.base.utils.dispatchTakePictureIntent
import com.base.utils.openPermissionIntent
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.ScanVinState
import com.peldeto.mym.vehicle.framework.di.getDataModules
import com.peldeto.mym.vehicle.framework.di.getDomainModules
import com.peldeto.mym.vehicle.framework.di.getVmVehicleModules
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment
import com.peldeto.mym.vehicle.view.fragments.AnalysePhotoFragment
import com.peldeto.mym.vehicle.view.fragments.ErrorScanFragment
import com.peldeto.mym.vehicle.view.fragments.ScanVinFragment
import com.peldeto.mym.vehicle.view.viewmodel.ScanMyVINActivityViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class ScanMyVINActivity : FragmentWrapperActivity<ScanMyVINActivityViewModel>() {

  companion object {
    const val REQUEST_TAKE_PHOTO = 1
    const val REQUEST_PERMISSION_SCAN_VIN = 2
  }

  /**
   * Empty means no photo is pending; otherwise it holds the file path returned by the last camera
   * launch.
   */
  var photoPath = ""

  /**
   * Resolved lazily on first use and without synchronisation, which is sound only while it is
   * touched from the main thread.
   */
  private val scanMyVINActivityViewModel: ScanMyVINActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
    getViewModel<ScanMyVINActivityViewModel>()
  }

  override fun getModulesList(): List<Module> {
    return listOf(
      getVmVehicleModules(),
      getDomainModules(),
      getDataModules()
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setFragment(ScanVinFragment())
  }

  override fun initViews() {
    initToolbar(R.string.add_car_title)
  }

  override fun initObservers() {
    baseViewModel = this.getViewModel()
    scanMyVINActivityViewModel.vin.observe(this, Observer {
      // On SUCCESS the VIN is put into this activity's own intent and handed back with
      // requestCodeVinOcr as the result code, so the caller reads it under
      // AddCarByVinFragment.VIN_OCR.
      when(it.state) {
        ScanVinState.SUCCESS -> {
          intent.putExtra(AddCarByVinFragment.VIN_OCR, it.vin)
          setResult(AddCarByVinFragment.requestCodeVinOcr, intent)
          finish()
        }
        ScanVinState.ERROR -> {
          setFragment(ErrorScanFragment())
        }
        ScanVinState.LOADER -> {
          setFragment(AnalysePhotoFragment())
        }
      }
    })
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // The camera is launched again only when the first two permission results are both granted;
    // otherwise the settings dialog is shown.
    if (requestCode == REQUEST_PERMISSION_SCAN_VIN) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && grantResults[1] == PackageManager.PERMISSION_GRANTED
      ) {
        photoPath = dispatchTakePictureIntent(this, REQUEST_TAKE_PHOTO, REQUEST_PERMISSION_SCAN_VIN, getString(com.peldeto.mym.R.string.file_provider_authority))
      } else {
        showDialogPermission()
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
      // Without a recorded path there is nothing to analyse, so an OK result is ignored; other
      // request codes or results fall through to the default handler.
      if (!photoPath.isNullOrEmpty()) {
        scanMyVINActivityViewModel.onResultPathPhoto(photoPath, this)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onAttachFragment(fragment: Fragment) {
    // Both scan fragments share one listener, so launch and retry write the same photoPath.
    if (fragment is ScanVinFragment) {
      fragment.setOnScanListener(OnScanListener)
    } else if (fragment is ErrorScanFragment) {
      fragment.setOnScanListener(OnScanListener)
    } else {
      super.onAttachFragment(fragment)
    }
  }

  private val OnScanListener = object: ScanVinFragment.OnScanListener {
    override fun onLaunchCamera() {
      photoPath = dispatchTakePictureIntent(this@ScanMyVINActivity, REQUEST_TAKE_PHOTO, REQUEST_PERMISSION_SCAN_VIN, getString(com.peldeto.mym.R.string.file_provider_authority))
    }

    // The earlier photo file is deleted before a new capture replaces photoPath.
    override fun onRetryScan() {
      deleteFileFromDevice(photoPath)
      photoPath = dispatchTakePictureIntent(this@ScanMyVINActivity, REQUEST_TAKE_PHOTO, REQUEST_PERMISSION_SCAN_VIN, getString(com.peldeto.mym.R.string.file_provider_authority))
    }
  }

  fun showDialogPermission(){
    val dialogBuilder = AlertDialog.Builder(this)
    val layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_permission_refacto,null)
    val settingsButton = layoutView.findViewById<Button>(R.id.btn_ok_permission)
    val cancelPermissionTextView = layoutView.findViewById<TextView>(R.id.tv_cancel_permission)
    dialogBuilder.setView(layoutView)
    // show() returns the dialog, which both click handlers need in order to dismiss it.
    val alertDialog = dialogBuilder.show()
    settingsButton.setOnClickListener {
      openPermissionIntent()
      alertDialog.dismiss()
    }
    cancelPermissionTextView.setOnClickListener {
      alertDialog.dismiss()
    }
  }
}
