/*
 * Defines three maintenance states: mandatory update, blocking maintenance and onboarding start.
 */
package com.base.domain.entities

enum class MaintenanceResponse {
    MANDATORY_UPDATE,

    MAINTENANCE_BLOCKING,

    START_ON_BOARDING

}
