/*
 * Holds an incident's file id and incident id, and converts them to CreateIncident or
 * CreateLogIncident. The reverse conversions are in IncidentMYMKt.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.CreateIncident

data class IncidentMYM(
    val fileId: String? = null,
    val incidentId: String? = null)
{

    /**
     * Builds a new CreateIncident and copies both ids into it, nulls included.
     */
    fun toIncidentMMX(): CreateIncident {
        val incident = CreateIncident()
        incident.fileid = fileId
        incident.incidentid = incidentId
        return incident
    }

    /**
     * Only the incident id is copied here. A round trip back through toMYM therefore returns a
     * null fileId.
     */
    fun toLogIncidentMMX(): CreateLogIncident {
        val incident = CreateLogIncident()
        incident.incidentid = incidentId
        return incident
    }
}
