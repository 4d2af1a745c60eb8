/*
 * Builds a UserVehicleStepsManager by wiring one graph of collaborators around the AuthentManager
 * singleton, which supplies the base URL and brand for the HTTP layer and backs the auth provider.
 * A single IO coroutine scope is given to the state checker. One private preferences store,
 * wrapped in SharedPreferencesUtils, is shared by the state checker and the interactor factory.
 * That store is migrated for the current user and brand before the manager is returned.
 */
package com.obreno.mmx.uvs

import android.content.Context

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.interactors.InteractorsFactory
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.network.RetrofitBuilder
import com.obreno.mmx.uvs.network.provider.AuthentProviderImpl
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.toIntrospect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class UserVehicleStepsFactory {

    companion object {
        fun create(context: Context, configuration: UVSConfiguration): UserVehicleStepsManager {
            // 1. Instances de base
            val authentManager = AuthentManager.getInstance()
            // With a SupervisorJob, a failing child coroutine does not cancel its siblings or the
            // scope.
            val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            val authProvider = AuthentProviderImpl(authentManager)

            // 2. Infrastructure Réseau
            val baseUrl = authentManager.baseUrl ?: ""
            val httpRetrofit = RetrofitBuilder.create(context, baseUrl)
            val manager = HttpManager(
                authentManager.brand?.toIntrospect(),
                authentManager,
                httpRetrofit
            )

            val sharedPrefs = context.getSharedPreferences("UVS_PREFS", Context.MODE_PRIVATE)
            val secureUtils = SharedPreferencesUtils(sharedPrefs)
            val checkStateManager = CheckStateManager(manager, authProvider, secureUtils, applicationScope)
            val interactorsFactory = InteractorsFactory(context, manager, secureUtils, authProvider, checkStateManager)

            // Migration des préférences pour l'utilisateur et la marque courants
            val currentUserLogin = authProvider.getUserLogin()
            val currentBrand = authProvider.getBrand()?.name
            // Migration runs only when both the login and the brand name are non-blank; otherwise
            // the preferences are left as they are.
            if (!currentUserLogin.isNullOrBlank() && !currentBrand.isNullOrBlank()) {
                secureUtils.migrate(currentUserLogin, currentBrand)
            }

            // 3. Retour de l'implémentation finale
            return UserVehicleStepsImpl(interactorsFactory, configuration)
        }

        fun getVersion(): String {
            // A fixed literal, returned as it stands on every call.
            return "2.2.0"
        }
    }
}
