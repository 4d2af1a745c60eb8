/*
 * Mutable bundle of optional connected services and contract, with isSamsEnabled starting as
 * false.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.ServicesConnectedBO

data class ContractDetailData(
    var servicesConnectedBO: ServicesConnectedBO? = null,
    var contract: UserContractBOMyM? = null,
    var isSamsEnabled: Boolean = false
)
