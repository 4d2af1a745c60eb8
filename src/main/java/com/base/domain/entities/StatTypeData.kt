/*
 * Lists four kinds of statistic: distance, duration, fuel cost and average consumption.
 */
package com.base.domain.entities

enum class StatTypeData {
    DISTANCE,
    DURATION,
    FUEL_COST,
    AVERAGE_CONSUMPTION;
}
