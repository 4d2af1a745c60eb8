/*
 * Turns a photo path into a VIN result. It first publishes an empty VIN in the LOADER state, then
 * encodes the file to Base64 and passes it to the use case inside launch, then publishes the
 * ScanVinModel that comes back.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.utilities.StringHelper
import com.peldeto.mym.vehicle.domain.entities.ScanVinModel
import com.peldeto.mym.vehicle.domain.entities.ScanVinState
import com.peldeto.mym.vehicle.domain.usecases.ScanMyVINUseCase

class ScanMyVINActivityViewModel(private val scanMyVINUseCase: ScanMyVINUseCase) :
    BaseActivityViewModel() {


    private val _vin = MutableLiveData<ScanVinModel>()

    val vin: LiveData<ScanVinModel>
        get() = _vin

    fun onResultPathPhoto(path: String, context: Context) {
        _vin.value = ScanVinModel("", ScanVinState.LOADER)
        // Encoding runs on the calling thread before launch, so only the use case call happens
        // inside the launched block.
        val base64 = path.toBase64(context)
        launch(this) {
            _vin.value = scanMyVINUseCase(base64)
        }
    }

    /**
     * The extension is public but is visible on String only within this class's scope.
     */
    fun String.toBase64(context: Context): String =
        StringHelper.getBase64(
            this,
            null,
            context,
            true
        )
}
