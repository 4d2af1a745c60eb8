/*
 * Hosts the add-vehicle flow. It opens on AddCarByVinFragment, logs a screen-open event on each
 * start, and reacts to navigation events from AddCarActivityViewModel. A TO_MILEAGE event adds
 * AddCarMileageFragment on top, and TO_HOME returns RESULT_ADD_CAR to the caller and closes the
 * screen. The view model is fetched in initObservers, so the logging in onStart depends on that
 * having already run.
 */
package com.peldeto.mym.vehicle.view.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.framework.di.getDataModules
import com.peldeto.mym.vehicle.framework.di.getDomainModules
import com.peldeto.mym.vehicle.framework.di.getVmVehicleModules
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment
import com.peldeto.mym.vehicle.view.fragments.AddCarMileageFragment
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class AddCarActivity : FragmentWrapperActivity<AddCarActivityViewModel>()  {

  override fun getModulesList(): List<Module> {
    return listOf(
      getVmVehicleModules(),
      getDomainModules(),
      getDataModules()
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setFragment(AddCarByVinFragment())  }

  override fun onStart() {
    super.onStart()
    baseViewModel.pushOpenScreenEvent("ADD_VEHICLE", "")
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar's home arrow is treated as a back press, and any other item goes to the default
    // handling.
    if (android.R.id.home == item.itemId) {
      super.onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun initViews() {
    initToolbar(R.string.my_vehicle_title)
  }

  override fun initObservers() {
    baseViewModel = this.getViewModel()
    // An event is acted on only when getContentIfNotHandled yields its content; a null result
    // skips it.
    baseViewModel.navigation.observe(this, Observer { event ->
      event.getContentIfNotHandled()?.let { currentState ->
        when (currentState) {
          FromAddCarNavigate.TO_MILEAGE -> {
            addFragment(AddCarMileageFragment())
          }
          FromAddCarNavigate.TO_HOME -> {
            setResult(Activities.AddCarActivity.RESULT_ADD_CAR)
            finish()
          }
        }
      }
    })
  }
}
