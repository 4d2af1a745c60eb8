/*
 * Declares one suspending fetch of FAQ charging tips per car type, whose response may be null.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.BOResponse
import com.peldeto.bouser.mym.bo.ResponseFaqChargingTip

interface BoDataSource {

    suspend fun getFaqChargingTips(carType: String): BOResponse<ResponseFaqChargingTip>?
}
