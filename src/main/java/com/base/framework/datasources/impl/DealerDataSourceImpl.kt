/*
 * Answers dealer questions for the data layer. Each check is passed to DealerHelper, and the
 * appointment lookup goes to the BOUserService instance obtained from the stored context. The
 * class keeps no state of its own, so every result comes straight from those helpers.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.DealerDataSource
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.utilities.DealerHelper

class DealerDataSourceImpl(val context: Context) : DealerDataSource {
    override fun isDealerPRDV(dealerBO: DealerBO): Boolean =
        DealerHelper.isDealerPRDV(dealerBO)

    /**
     * Unlike the other DealerHelper checks, this one also receives the context.
     */
    override fun isDealerSameCountry(dealerBO: DealerBO): Boolean =
        DealerHelper.isDealerSameCountry(context, dealerBO)

    override fun isDealerERCS(dealerBO: DealerBO): Boolean =
        DealerHelper.isDealerERCS(dealerBO)

    override fun isDealerRI(dealerBO: DealerBO): Boolean =
        DealerHelper.isDealerRI(dealerBO)

    override fun getDealerByAppointmentId(userEmail: String, vin: String, appointmentId: String): DealerAppointmentBO? =
        BOUserService.getInstance(context).getDealerByAppointmentId(userEmail, vin, appointmentId)
}
