/*
 * Declares four boolean checks on a DealerBO and a lookup of a dealer appointment by user email,
 * VIN and appointment id.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

interface DealerDataSource {
    fun isDealerPRDV(dealerBO: DealerBO): Boolean
    fun isDealerERCS(dealerBO: DealerBO): Boolean
    fun isDealerRI(dealerBO: DealerBO): Boolean
    fun isDealerSameCountry(dealerBO: DealerBO): Boolean

    /**
     * The result may be null.
     */
    fun getDealerByAppointmentId(userEmail: String, vin: String, appointmentId: String): DealerAppointmentBO?
}
