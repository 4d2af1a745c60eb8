/*
 * Classifies a fuel price value into three states, stored in FuelPriceData.
 */
package com.base.domain.entities

enum class FuelPriceState {
    EMPTY, VALID, INVALID
}
