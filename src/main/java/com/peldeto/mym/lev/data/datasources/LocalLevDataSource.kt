/*
 * Contract for charging-tip FAQs stored on the device: reads and deletes are per car type, and
 * saves take a list.
 */
package com.peldeto.mym.lev.data.datasources

import com.peldeto.bouser.mym.bo.FaqChargingTip

interface LocalLevDataSource {
    suspend fun getFaqChargingTips(carType : String) : List<FaqChargingTip>
    fun deleteFaqChargingTips(carType : String)
    fun saveFaqChargingTips(faqChargingTips : List<FaqChargingTip> )
}
