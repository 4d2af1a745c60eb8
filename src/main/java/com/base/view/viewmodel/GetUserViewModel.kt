/*
 * Reloads user data on behalf of the UI and hands each result back through its own LiveData
 * stream. Every public loader starts a coroutine with launch, moves the use-case call onto
 * Dispatchers.Default, wraps the returned ResultEvent in an Event and posts it to the stream for
 * that trigger. VIN-based loaders call getUserDataForVin and carry a UserDataResult, while the
 * others call getUserData and carry a Boolean. Keeping one stream per trigger lets an observer of
 * one flow ignore results started by another.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserDataResult
import com.base.domain.usecases.GetUserUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every loader passes refreshSamsCache = true, so none of these reloads is answered from cached
 * data alone.
 */
class GetUserViewModel(
    private val getUserUseCase: GetUserUseCase
) : BaseActivityViewModel() {

    /**
     * Each pair keeps the mutable holder private and exposes it only as read-only LiveData, so
     * only this view model can post results.
     */
    private val _userDataAfterChangeCar = MutableLiveData<Event<ResultEvent<UserDataResult>>>()
    val userDataAfterChangeCar: LiveData<Event<ResultEvent<UserDataResult>>> get() = _userDataAfterChangeCar

    /**
     * The Boolean type here matches what getUserData returns, as the compiler requires for
     * postValue below.
     */
    private val _userDataAfterOrderVehicleDeleted = MutableLiveData<Event<ResultEvent<Boolean>>>()
    val userDataAfterOrderVehicleDeleted: LiveData<Event<ResultEvent<Boolean>>> get() = _userDataAfterOrderVehicleDeleted

    private val _userDataIfFirstTime = MutableLiveData<Event<ResultEvent<UserDataResult>>>()
    val userDataIfFirstTime: LiveData<Event<ResultEvent<UserDataResult>>> get() = _userDataIfFirstTime

    private val _userDataAfterRefreshUseCar = MutableLiveData<Event<ResultEvent<UserDataResult>>>()
    val userDataAfterRefreshUseCar: LiveData<Event<ResultEvent<UserDataResult>>> get() = _userDataAfterRefreshUseCar

    private val _userDataOnEventAuthenticationSuccess = MutableLiveData<Event<ResultEvent<Boolean>>>()
    val userDataOnEventAuthenticationSuccess: LiveData<Event<ResultEvent<Boolean>>> get() = _userDataOnEventAuthenticationSuccess

    private val _userDataOnCGUValidated = MutableLiveData<Event<ResultEvent<Boolean>>>()
    val userDataOnCGUValidated: LiveData<Event<ResultEvent<Boolean>>> get() = _userDataOnCGUValidated

    private val _userDataOnLoginSuccess = MutableLiveData<Event<ResultEvent<Boolean>>>()
    val userDataOnLoginSuccess: LiveData<Event<ResultEvent<Boolean>>> get() = _userDataOnLoginSuccess

    /**
     * The vehicle is chosen by vin, and the result goes only to the change-car stream.
     */
    fun getUserDataAfterChangeCar(vin: String) {
        launch {
            withContext(Dispatchers.Default) {
                // postValue is needed because this runs on a Default worker thread, where setting
                // the value directly is not allowed. If two calls finish before the main thread
                // delivers, only the last posted Event reaches observers.
                _userDataAfterChangeCar.postValue(
                    Event(
                        getUserUseCase.getUserDataForVin(
                            vin = vin,
                            refreshSamsCache = true
                        )
                    )
                )
            }
        }
    }

    /**
     * No vin is passed, so the reload goes through getUserData rather than a VIN lookup.
     */
    fun getUserDataWhenOrderVehicleDeleted() {
        launch {
            withContext(Dispatchers.Default) {
                _userDataAfterOrderVehicleDeleted.postValue(
                    Event(
                        getUserUseCase.getUserData(refreshSamsCache = true)
                    )
                )
            }
        }
    }

    /**
     * This makes the same use-case call as getUserDataAfterChangeCar and differs only in the
     * stream it posts to.
     */
    fun getUserDataIfFirstTime(vin: String) {
        launch {
            withContext(Dispatchers.Default) {
                _userDataIfFirstTime.postValue(
                    Event(
                        getUserUseCase.getUserDataForVin(
                            vin = vin,
                            refreshSamsCache = true
                        )
                    )
                )
            }
        }
    }

    /**
     * The vin is forwarded unchanged, and the result is posted to the refresh stream.
     */
    fun getUserDataAfterRefreshUserCar(vin: String) {
        launch {
            withContext(Dispatchers.Default) {
                _userDataAfterRefreshUseCar.postValue(
                    Event(
                        getUserUseCase.getUserDataForVin(
                            vin = vin,
                            refreshSamsCache = true
                        )
                    )
                )
            }
        }
    }

    /**
     * The call is the same as in getUserDataAfterLoginSuccess, but results stay apart because each
     * uses its own LiveData.
     */
    fun getUserDataAfterEventAuthenticationSuccess() {
        launch {
            withContext(Dispatchers.Default) {
                _userDataOnEventAuthenticationSuccess.postValue(
                    Event
                        (
                        getUserUseCase.getUserData(
                            refreshSamsCache = true
                        )
                    )
                )
            }
        }
    }

    /**
     * The given date is passed to the use case as dateCGUValidated along with the forced refresh.
     */
    fun getUserDataAfterCGUValidated(date: Date) {
        launch {
            withContext(Dispatchers.Default) {
                _userDataOnCGUValidated.postValue(
                    Event
                        (
                        getUserUseCase.getUserData(
                            refreshSamsCache = true,
                            dateCGUValidated = date
                        )
                    )
                )
            }
        }
    }

    /**
     * Observers of userDataOnLoginSuccess receive only the Boolean outcome, not the user data
     * itself.
     */
    fun getUserDataAfterLoginSuccess() {
        launch {
            withContext(Dispatchers.Default) {
                _userDataOnLoginSuccess.postValue(
                    Event
                        (
                        getUserUseCase.getUserData(
                            refreshSamsCache = true
                        )
                    )
                )
            }
        }
    }

    /**
     * This runs the same VIN reload but posts to no stream, so whatever effect it has comes from
     * getUserDataForVin itself.
     */
    fun getUserDataFromService(vin: String) {
        launch {
            withContext(Dispatchers.Default) {
                getUserUseCase.getUserDataForVin(
                    vin = vin,
                    refreshSamsCache = true
                )
            }
        }
    }
}
