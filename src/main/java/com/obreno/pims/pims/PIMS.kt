/*
 * Public facade for the PIMS APIs. Every call is passed to one lazily created PIMSCore and its
 * result returned; initialize is the only call that changes its input, adding the facade version
 * to the parameters first.
 */
package com.obreno.pims.pims

import android.content.Context
import com.obreno.pims.core.managers.PIMSCore
import com.obreno.pims.core.managers.PIMSCoreInterface

/**
 * Main entry point for interacting with a PIMS V1 APIs.
 */
class PIMS(context: Context) : PIMSInterface {

    /**
     * Built on first access from the application context and then reused by every call; the
     * caller's context serves only to reach applicationContext.
     */
    internal val core: PIMSCoreInterface by lazy {
        PIMSCore(context.applicationContext)
    }

    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        // The caller's map is copied before versionFacade is added, so it is left unchanged, and
        // any value the caller put under that key is overwritten.
        core.initialize(parameters.toMutableMap().apply { put(PimsConstants.VERSION_FACADE, "2.1.3") }, callback)
    }

    override fun release() {
        core.release()
    }

    override fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return core.get(api, parameters, callback)
    }

    override fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return core.set(api, parameters, callback)
    }

    override fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return core.subscribe(api, parameters, callback)
    }

    override fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit) {
        return core.unSubscribe(api, parameters, callback)
    }
}
