/*
 * Lists the kinds of car sync: switching, refreshing or adding a car, or NONE.
 */
package com.base.domain.entities

enum class CarSyncType {
    SWITCH_CAR, REFRESH_CAR, ADD_CAR, NONE,
}
