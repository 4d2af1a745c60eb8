/*
 * Publishes the unit settings from the use case as LiveData. Saving a preference writes through
 * the use case and then re-reads every setting.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UnitSettingsData
import com.base.domain.usecases.UnitSettingsUseCase
import com.base.view.activities.BaseActivityViewModel

class UnitSettingsViewModel(private val unitSettingsUseCase: UnitSettingsUseCase) : BaseActivityViewModel() {

    private val _unitSettingData = MutableLiveData<UnitSettingsData>()
    val unitSettingData: LiveData<UnitSettingsData> = _unitSettingData

    fun fetchUnitSettings() {
        _unitSettingData.value = unitSettingsUseCase.invoke()
    }

    /**
     * The save must run before the fetch so that the re-read already shows the new position.
     */
    fun saveUserPrefUnit(key: String, position: Int) {
        unitSettingsUseCase.saveUserPrefUnit(key, position)
        fetchUnitSettings()
    }

}
