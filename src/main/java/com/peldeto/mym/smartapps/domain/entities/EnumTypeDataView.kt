/*
 * Names three view kinds: fuel cost, duration, and any other view.
 */
package com.peldeto.mym.smartapps.domain.entities

enum class EnumTypeDataView {
    FUEL_COST_VIEW, DURATION_VIEW, OTHER_VIEW
}
