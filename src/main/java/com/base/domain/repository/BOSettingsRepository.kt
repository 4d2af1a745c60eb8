/*
 * Contract for loading settings asynchronously; the outcome arrives as a ResultEvent of SettingsBO
 * through a callback, not as a return value.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface BOSettingsRepository {
    fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO>>)
}
