/*
 * Reads, saves and deletes FAQ charging tips through a DAO, and groups reads and deletes by car
 * type.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.mym.lev.data.datasources.LocalLevDataSource
import com.peldeto.mym.lev.demo.data.FaqChargingTipDao

class LocalLevDataSourceImpl(private val faqChargingTipDao: FaqChargingTipDao):LocalLevDataSource {

    override suspend fun getFaqChargingTips(carType: String): List<FaqChargingTip> = faqChargingTipDao.getFaqChargingTips(carType)

    /**
     * Inserts each tip with its own DAO call, so an empty list inserts nothing.
     */
    override fun saveFaqChargingTips(faqChargingTips: List<FaqChargingTip>) {
        for (faqChargingTip in faqChargingTips)
            faqChargingTipDao.insertFaqChargingTip(faqChargingTip)
    }

    override fun deleteFaqChargingTips(carType: String) {
        faqChargingTipDao.deleteFaqChargingTips(carType)
    }
}
