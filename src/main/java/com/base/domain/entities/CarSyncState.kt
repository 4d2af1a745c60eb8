/*
 * Success and failure outcomes for car switching, user data sync and contract sync, plus
 * NO_CAR_SYNC.
 */
package com.base.domain.entities

enum class CarSyncState {
    CAR_SWITCHED_SUCCESSFULLY,
    CAR_SWITCH_ERROR,

    NO_CAR_SYNC,

    CAR_USER_DATA_SYNC_SUCCESS,
    CAR_USER_DATA_SYNC_FAIL,

    CAR_CONTRACT_SYNC_SUCCESS,
    CAR_CONTRACT_SYNC_FAIL
}
