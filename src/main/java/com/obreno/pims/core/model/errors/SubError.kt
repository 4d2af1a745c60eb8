/*
 * Holds a code and label pair; PIMSError.ServerError wraps the server-supplied values in one.
 */
package com.obreno.pims.core.model.errors

data class SubError(val code: Int, val label: String)
