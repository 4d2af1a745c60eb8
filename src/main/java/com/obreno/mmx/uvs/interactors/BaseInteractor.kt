package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps

abstract class BaseInteractor {
    /**
     * savedSteps is null when nothing is cached; resetSteps forces a refetch even when it is
     * present.
     */
    internal abstract fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps?, resetSteps: Boolean, callback: UVSCallback<Steps>)
}
