/*
 * Holds the state of a trip fuel-price dialog. Once the fragment reports the view is ready, the
 * unit comes from the use case and is published. Each price the user types is then turned into
 * fuel price data and pushed to observers.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.FuelPriceData
import com.base.domain.usecases.TripFuelPriceDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class TripFuelPriceDialogViewModel(private val tripFuelPriceDialogUseCase: TripFuelPriceDialogUseCase) :
    BaseFragmentViewModel() {

    var msgDescription: String = ""

    private var _fuelPriceUnit = MutableLiveData<String>()
    var fuelPriceUnit: LiveData<String> = _fuelPriceUnit

    private var _fuelPriceData = MutableLiveData<FuelPriceData>()
    var fuelPriceData: LiveData<FuelPriceData> = _fuelPriceData

    fun getUnitPricePerConsumption() = tripFuelPriceDialogUseCase.getUnitPricePerConsumption()

    override fun viewReady() {
        initView()
    }

    fun initView(){
        setFuelPriceUnit()
    }

    private fun setFuelPriceUnit(){
        _fuelPriceUnit.value = tripFuelPriceDialogUseCase.getFuelPriceUnit()
    }

    /**
     * Each call replaces the published value. Setting value directly requires the main thread.
     */
    fun setFuelPrice(fuelPrice : String){
        _fuelPriceData.value = tripFuelPriceDialogUseCase.getFuelPriceData(fuelPrice)
    }

}
