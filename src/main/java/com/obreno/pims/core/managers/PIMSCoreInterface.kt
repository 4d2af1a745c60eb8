package com.obreno.pims.core.managers

/**
 * Callback based entry point taking an API name plus parameters, given either as a string or as a
 * map, for each operation.
 */
interface PIMSCoreInterface {

    //region get
    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun get(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
    //endregion

    //region set
    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun set(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String

    //endregion

    //region subscribe
    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun subscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     * @return A value which corresponds to the number of return callbacks.
     */
    fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
    //endregion

    //region unSubscribe
    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     */
    fun unSubscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit)

    /**
     * Sends this command asynchronously to the underlying API.
     *
     * @param api The API to call.
     * @param parameters The parameters associated to the API.
     */
    fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit)
    //endregion

    //region initialize
    /**
     * Configures the SDK and all its SDKModules.
     *
     * @param parameters The configuration.
     */
    fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit)

    /**
     * Configures the SDK and all its SDKModules.
     *
     * @param parameters The configuration.
     */
    fun initialize(parameters: String, callback: (Map<String, Any?>) -> Unit)
    //endregion

    /**
     * Release the SDK and all its SDKModules.
     *
     * After this call, no more command can be sent until the next call of [initialize]
     */
    fun release()
}
