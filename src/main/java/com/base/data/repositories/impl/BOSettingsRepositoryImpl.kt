/*
 * Fetches settings through BOSettingsDataSource and delivers the SettingsBO result through the
 * given callback.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BOSettingsRepository
import com.base.utils.CallBackListener

class BOSettingsRepositoryImpl (
    private val boSettingsDataSource: BOSettingsDataSource
) : BOSettingsRepository {
    override fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO>>) {
        // Returning this Unit call is the same as just calling it; the outcome reaches the caller
        // only through the callback.
        return boSettingsDataSource.getSettings(callback)
    }
}
