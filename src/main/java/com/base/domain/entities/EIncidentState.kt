/*
 * Two outcomes for an incident, success or failure, with no other state.
 */
package com.base.domain.entities

enum class EIncidentState{
    SUCCESS,
    FAILURE,
}
