/*
 * Loads the available locales into LiveData and preselects the current locale when a culture is
 * already saved. Saving a chosen locale runs in a coroutine after showing the loader, then fetches
 * maintenance details, and that callback hides the loader and publishes the response. The culture
 * use case is registered on creation and unregistered in onCleared, so the two calls stay paired
 * over the view model's life.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.MaintenanceResponse
import com.base.domain.usecases.RetrieveCountriesUseCase
import com.base.domain.usecases.SaveCultureUseCase
import com.base.view.activities.BaseActivityViewModel
import java.util.Locale

class ChooseCountryActivityViewModel(
    private val retrieveCountriesUseCase: RetrieveCountriesUseCase,
    private val saveCultureUseCase: SaveCultureUseCase
) : BaseActivityViewModel() {

    var selectedlocale: Locale? = null
    private val _countriesList:MutableLiveData<List<Locale>> = MutableLiveData()
        val countriesList: LiveData<List<Locale>> get() = _countriesList

    private val _maintenanceResponse: MutableLiveData<MaintenanceResponse?> = MutableLiveData()
    val maintenanceResponse: LiveData<MaintenanceResponse?> get() = _maintenanceResponse

    init {
        // When no culture is saved, selectedlocale stays null and the screen starts with nothing
        // selected.
        if(!retrieveCountriesUseCase.getSavedCulture().isNullOrEmpty()){
            selectedlocale = retrieveCountriesUseCase.getCurrentLocale()
        }
        saveCultureUseCase.register()
    }

    fun getCountriesList() {
         _countriesList.value= retrieveCountriesUseCase.getCountriesList()
    }

    val positionOfLocal: Int
        get() = retrieveCountriesUseCase.getLocalePosition()

    fun setCulture(selectedLocale:Locale){
        showLoader()
        launch(this) {
            saveCultureUseCase.invoke(selectedLocale) // Save selected locale
            saveCultureUseCase.updateCultureSavedApplication()

            saveCultureUseCase.getMaintenanceDetails {
                hideLoader()
                _maintenanceResponse.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        saveCultureUseCase.unregister()
    }
}
