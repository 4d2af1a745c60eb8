/*
 * Contract for the facade: initialize and release, plus get, set, subscribe and unSubscribe. Each
 * of those four takes an API name, optional parameters and a callback that receives a result map.
 * get, set and subscribe also return a String.
 */
package com.obreno.pims.pims

interface PIMSInterface {

    fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit)

    fun release()

    fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String

    fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String

    fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String

    fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit)

}
