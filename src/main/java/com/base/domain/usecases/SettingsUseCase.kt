/*
 * Fetches settings through the settings repository and stores a successful result in shared
 * preferences. A ResultEvent.Failure is only logged, so the settings already stored stay in place.
 */
package com.base.domain.usecases

import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BOSettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mmx.utility.logger.util.Logger

class SettingsUseCase(private val boSettingsRepository: BOSettingsRepository, private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun setSettings() {
        // setSettings returns at once. Storing happens later, when the listener's invoke is called
        // with the result.
        boSettingsRepository.getSettings(object: CallBackListener<ResultEvent<SettingsBO>> {
            override fun invoke(result: ResultEvent<SettingsBO>) {
                if (result is ResultEvent.Success){
                    val response = result.value
                    // A Success whose value is null leaves the stored settings untouched.
                    response?.let {
                        sharedPreferenceRepository.setSettings(it)
                    }
                }else if (result is ResultEvent.Failure){
                    Logger.get().e(javaClass," ","setSettings()","error while retrieving settings")
                }
            }

            override fun onError(error: Failure) {

            }


        })

    }

}
