/*
 * Wraps a PIMS instance behind PIMSInterface and synchronizes every method on this wrapper. At
 * most one get, set, subscribe, unSubscribe, initialize or release call made through the wrapper
 * runs at a time. Return values and callbacks pass straight through.
 */
package com.base.data.repositories.impl

import com.obreno.pims.pims.PIMS
import com.obreno.pims.pims.PIMSInterface

class PimsRepositoryImpl(private val pims: PIMS) : PIMSInterface {

    @Synchronized
    override fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.get(api, parameters, callback)
    }

    @Synchronized
    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        pims.initialize(parameters, callback)
    }

    @Synchronized
    override fun release() {
        pims.release()
    }

    @Synchronized
    override fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.set(api, parameters, callback)
    }

    @Synchronized
    override fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.subscribe(api, parameters, callback)
    }

    @Synchronized
    override fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit) {
        pims.unSubscribe(api, parameters, callback)
    }
}
