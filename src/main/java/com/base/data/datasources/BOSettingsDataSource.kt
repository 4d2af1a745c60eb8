/*
 * Declares a settings fetch that reports through a CallBackListener carrying a ResultEvent of
 * SettingsBO, not a return value.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

abstract class BOSettingsDataSource {
    abstract fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO>>)

}
