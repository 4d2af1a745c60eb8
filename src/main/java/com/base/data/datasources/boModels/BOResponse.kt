/*
 * Wraps a payload of type T in success and inherits the fields of AbstractResponse.
 */
package com.base.data.datasources.boModels

data class BOResponse<T>(val success: T): AbstractResponse()
