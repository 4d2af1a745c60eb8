/*
 * Mutable dashboard tab state that defaults to a fresh empty view, empty date text and label
 * resource id 0.
 */
package com.base.domain.entities

data class DashboardTabData(
    var dashboardTabEmptyViewData: DashboardTabEmptyViewData = DashboardTabEmptyViewData(),
    var periodDateText: String = "",
    var filterDateLabelResId: Int = 0)
