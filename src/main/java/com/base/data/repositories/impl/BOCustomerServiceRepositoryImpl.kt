/*
 * Repository for customer service incidents. It passes each request and its callback straight to
 * BOCustomerServiceDataSource. Results arrive later through the callback, not as return values.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CustomerServiceRepository
import com.base.utils.CallBackListener

class BOCustomerServiceRepositoryImpl(
    private val boCustomerServiceDataSource: BOCustomerServiceDataSource
): CustomerServiceRepository {
    /**
     * The caller's listener receives the ResultEvent carrying the created incident; this method
     * itself returns nothing.
     */
    override fun createLogIncident(
        logIncidentMYM: LogIncidentMYM,
        logCallBack: CallBackListener<ResultEvent<IncidentMYM>>
    ) {
        boCustomerServiceDataSource.createLogIncident(logIncidentMYM,logCallBack)
    }

    /**
     * The file content arrives as a base64 string and is forwarded unchanged, together with the
     * incident id and name.
     */
    override fun uploadAttachment(
        incidentId: String,
        name: String,
        base64: String,
        callBack: CallBackListener<ResultEvent<AttachmentMYM>>
    ) {
        boCustomerServiceDataSource.uploadAttachment(incidentId,name,base64,callBack)
    }
}
