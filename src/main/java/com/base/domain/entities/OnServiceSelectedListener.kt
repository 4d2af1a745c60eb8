/*
 * Callback interface reporting either a chosen connected service or a chosen contract with a
 * nullable expiry.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.ServicesConnectedBO

interface OnServiceSelectedListener {
    fun onServiceSelected(service: ServicesConnectedBO)
    fun onContractSelected(
        contract: UserContractBOMyM?,
        expiredIn: Long?
    )
}
