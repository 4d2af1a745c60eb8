/*
 * Mutable car sync result: state starts as NO_CAR_SYNC, the contract result as null and
 * navCoUpdatedType as empty.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserContractMergeBO

data class CarSyncData(
    var carSyncState: CarSyncState = CarSyncState.NO_CAR_SYNC,
    var contractResult: ResultEvent<List<UserContractMergeBO>>? = null,
    var navCoUpdatedType: String = "",
)
