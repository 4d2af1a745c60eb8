/*
 * Connects a fragment to driving data settings: it checks which settings are enabled, exports to
 * Excel and trip files, and imports trips. Each action runs its use case call on
 * Dispatchers.Default inside launch and posts the result, wrapped in an Event, to its own
 * LiveData. The use case is registered when the view model is built and unregistered in onCleared,
 * so its registration lasts as long as the view model.
 */
package com.base.view.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.DrivingDataSettingEnableData
import com.base.domain.usecases.DrivingDataSettingsUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DrivingDataSettingsFragmentViewModel(
    private val drivingDataSettingsUseCase: DrivingDataSettingsUseCase,
) : BaseFragmentViewModel() {

    /**
     * Read when importTrips runs, so the caller sets it first; the import error callback resets it
     * to null.
     */
    var importUri: Uri? = null

    private val _isSettingsEnabled = MutableLiveData<Event<DrivingDataSettingEnableData>>()
    val isSettingsEnabled: LiveData<Event<DrivingDataSettingEnableData>> = _isSettingsEnabled

    private val _exportExcelUri = MutableLiveData<Event<Uri?>>()
    val exportExcelUri: LiveData<Event<Uri?>> = _exportExcelUri

    private val _exportTripsUri = MutableLiveData<Event<Uri?>>()
    val exportTripsUri: LiveData<Event<Uri?>> = _exportTripsUri

    private val _showError = MutableLiveData<Event<Pair<String, String>>>()
    val showError: LiveData<Event<Pair<String, String>>> get() = _showError

    init {
        drivingDataSettingsUseCase.register()
    }

    fun checkSettings() {
        launch(this) {
            withContext(Dispatchers.Default) {
                // postValue is used instead of setValue because this code runs on a Default
                // dispatcher thread, not the main thread.
                _isSettingsEnabled.postValue(Event(drivingDataSettingsUseCase.checkSettingsEnabled()))
            }
        }
    }

    fun exportExcel() {
        launch(this) {
            withContext(Dispatchers.Default) {
                _exportExcelUri.postValue(Event(drivingDataSettingsUseCase.exportExcel()))
            }
        }
    }

    fun exportTrips() {
        launch(this) {
            withContext(Dispatchers.Default) {
                _exportTripsUri.postValue(Event(drivingDataSettingsUseCase.exportTrips()))
            }
        }
    }


    fun importTrips() {
        launch(this) {
            withContext(Dispatchers.Default) {
                // On an import error, report it and drop the selected file
                drivingDataSettingsUseCase.importTrips(importUri) { pair ->
                    _showError.postValue(Event(pair))
                    importUri = null
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the register call in init.
        drivingDataSettingsUseCase.unregister()
    }
}
