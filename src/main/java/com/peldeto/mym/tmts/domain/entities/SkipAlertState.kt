/*
 * Two outcomes for a skip request, carried in SkipAlert.state.
 */
package com.peldeto.mym.tmts.domain.entities

enum class SkipAlertState { SUCCESS, ERROR }
