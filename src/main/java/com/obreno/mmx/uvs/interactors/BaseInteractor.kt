package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps

abstract class BaseInteractor {
    /**
     * savedSteps are the cached steps; resetSteps forces a refetch of their status.
     */
    internal abstract fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>)
}
