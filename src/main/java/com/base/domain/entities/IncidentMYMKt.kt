/*
 * Adds toMYM extensions that turn CreateIncident and CreateLogIncident back into IncidentMYM.
 * JvmName fixes the name of the Java class that holds them.
 */
@file:JvmName("IncidentMYMKt")

package com.base.domain.entities

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.CreateIncident

fun CreateIncident.toMYM(): IncidentMYM {
    return IncidentMYM(
        fileId = this.fileid,
        incidentId = this.incidentid
    )
}

/**
 * No file id is read here, so fileId keeps its null default.
 */
fun CreateLogIncident.toMYM(): IncidentMYM {
    return IncidentMYM(
        incidentId = this.incidentid
    )
}
