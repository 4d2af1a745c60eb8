/*
 * Defines a closed set of error types, each with a fixed numeric code and a message built from its
 * name argument; only ServerError fills subError.
 */
package com.obreno.pims.core.model.errors

// Stack trace is not writable for these errors
sealed class PIMSError(val code: Int, message: String, val subError: SubError? = null): Error(message, null, true, false) {
    object FacadeNotInitialized : PIMSError(2001, "Facade not initialized", null)
    class ApiNotSupported(name: String): PIMSError(2002, "Api $name not supported", null)
    class MissingParams(name: String): PIMSError(2101, "Missing $name parameter", null)
    class InvalidParams(name: String): PIMSError(2102, "Invalid $name parameter", null)
    object NeedCodePin : PIMSError(2302, "need OTP", null)
    class CommandAlreadyExecuted(name: String): PIMSError(2364, "$name already executed", null)
    class CommandNotRegistered(name: String): PIMSError(2365, "$name not registered for listening", null)

    /**
     * The top-level code is always 0 here; the server's own code and label are kept in subError
     * instead.
     */
    class ServerError(code: Int, label: String) : PIMSError(0, "Server Error", SubError(code, label))
}
