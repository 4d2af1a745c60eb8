/*
 * Contract for creating a logged incident and uploading an attachment to an incident by its id.
 * Both report through a CallBackListener, and the attachment is sent as base64 text with a name.
 */
package com.base.domain.repository

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface CustomerServiceRepository {
    fun createLogIncident(logIncidentMYM: LogIncidentMYM, logCallBack: CallBackListener<ResultEvent<IncidentMYM>>)
    fun uploadAttachment(incidentId: String, name: String, base64: String, callBack: CallBackListener<ResultEvent<AttachmentMYM>>)
}
