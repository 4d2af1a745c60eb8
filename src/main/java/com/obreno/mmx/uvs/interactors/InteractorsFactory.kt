/*
 * Builds interactors from one shared set of dependencies and creates a new instance on every call.
 * None of the interactors are cached or shared between callers.
 */
package com.obreno.mmx.uvs.interactors

import android.content.Context
import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils

internal class InteractorsFactory(
    private val context: Context,
    private val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val authentProvider: AuthProvider,
    private val checkStateManager: CheckStateManager
) {
    fun getStepStatusByCarAssociationId() = GetStepStatusByCarAssociationIdInteractor(context, api, sharedPreferencesUtils, authentProvider, checkStateManager)
    fun getStepStatusByServiceIds() =
        GetStepStatusByServiceIdsInteractor(api, sharedPreferencesUtils, checkStateManager)

    fun getStepsForVin() = GetStepsForVinInteractor(sharedPreferencesUtils, checkStateManager)
    fun getFDSForVin() = GetFDSForVinInteractor(checkStateManager)

    /**
     * Argument order must match GetStepsByIdInteractor's parameters: car association, service ids,
     * then VIN. All three are typed BaseInteractor, so a swap would still compile but route Steps
     * to the wrong delegate.
     */
    fun getStepsById(): GetStepsByIdInteractor {
        return GetStepsByIdInteractor(
            sharedPreferencesUtils,
            getStepStatusByCarAssociationId(),
            getStepStatusByServiceIds(),
            getStepsForVin()
        )
    }

    fun getLogout() = LogoutInteractor(sharedPreferencesUtils)
}
