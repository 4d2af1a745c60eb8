/*
 * Supplies keep-track data: the stored keep-track id for the selected car, the selected car itself
 * from the car database, and an assistance info request to the backend. The result of that request
 * reaches the caller through the callback it passes, not through a return value.
 */
package com.peldeto.mym.assistance.framework.datasources.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.utilities.SharedPreferencesHelper

class KeepTrackDataSourceImpl(
        private val sharedPreferencesHelper: SharedPreferencesHelper,
        private val dbCarDataSource: DBCarDataSource,
        private val boDataSourceV2: BoDataSourceV2
) : KeepTrackDataSource() {


    /**
     * Holds the most recent callback passed to getInfoForAssistance.
     */
    private var callback: CallBackListener<ResultEvent<Assistance>>? = null

    /**
     * The id is read from shared preferences under the VIN of the car currently selected in the
     * database.
     */
    override suspend fun getIdForKeepTrack(): String = sharedPreferencesHelper.getIdForKeepTrack(dbCarDataSource.getSelectedCarVin())

    override suspend fun getInfoForAssistance(vin: String, id: String, callback: CallBackListener<ResultEvent<Assistance>>) {
        this.callback = callback
        boDataSourceV2.getInfoForAssistance(id, callback)
    }


    override fun getSelectedCar() = dbCarDataSource.getSelectedCar()

}
