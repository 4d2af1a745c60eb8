/*
 * Two outcomes for an alert load, carried in Alert.state.
 */
package com.peldeto.mym.tmts.domain.entities

enum class AlertState { SUCCESS, ERROR }
