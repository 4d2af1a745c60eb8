/*
 * Pairs a nullable incident with its state, which is always present.
 */
package com.base.domain.entities

data class IncidentResult(
    val incident: IncidentMYM?,
    val state: EIncidentState
)
