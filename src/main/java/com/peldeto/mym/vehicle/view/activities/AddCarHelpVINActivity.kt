/*
 * Shows where to find a vehicle's VIN by loading an image from a URL that AddCarHelpVINViewModel
 * fetches on each start. The URL arrives through vinHelpUrlLiveData. A null or empty URL, or a
 * failed image load, reveals the error text instead.
 */
package com.peldeto.mym.vehicle.view.activities

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.base.utils.loadImage
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.getDataModules
import com.peldeto.mym.vehicle.framework.di.getDomainModules
import com.peldeto.mym.vehicle.framework.di.getVmVehicleModules
import com.peldeto.mym.vehicle.view.viewmodel.AddCarHelpVINViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class AddCarHelpVINActivity : FragmentWrapperActivity<AddCarHelpVINViewModel>() {

  override fun getModulesList(): List<Module> {
    return listOf(
      getVmVehicleModules(),
      getDomainModules(),
      getDataModules()
    )
  }

  override fun getLayoutId() = R.layout.activity_help_vin_refactoring

  override fun onStart() {
    super.onStart()
    baseViewModel.pushOpenScreenEvent("ADD_VEHICLE_VIN", "")
    baseViewModel.getVinHelpUrl()
  }

  override fun initViews() {
    initToolbar(R.string.find_vin_title)
    // initObservers and onStart both read baseViewModel, so this assignment must happen before
    // either of them runs.
    baseViewModel = this.getViewModel()
  }

  override fun initObservers() {
    baseViewModel.vinHelpUrlLiveData.observe(this, Observer { url ->
      if (url.isNullOrEmpty()) {
        findViewById<CustomTextView>(R.id.add_car_help_error_tv).visibility = View.VISIBLE
      } else {
        // A failed load reaches the same error view as a missing URL, through the error callback.
        findViewById<ImageView>(R.id.img_vin).loadImage(url, errorCallback = {
          findViewById<CustomTextView>(R.id.add_car_help_error_tv).visibility = View.VISIBLE
        })
      }
    })
  }
}
