package com.base.data.datasources.boModels

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

/**
 * Interface del DataSource para Atención al cliente
 */
abstract class BOCustomerServiceDataSource: BOBaseDataSource(){
    /**
     * Crea una incidencia a partir del log indicado
     *
     */
    abstract fun createLogIncident(
        logIncidentMYM: LogIncidentMYM,
        logCallBack: CallBackListener<ResultEvent<IncidentMYM>>
    )

    /**
     * Carga un fichero para la incidencia indicada
     *
     */
    abstract fun uploadAttachment(
        incidentId: String, name: String, base64: String,
        callBack: CallBackListener<ResultEvent<AttachmentMYM>>
    )
}
