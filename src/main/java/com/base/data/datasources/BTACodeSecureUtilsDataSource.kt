/*
 * Declares two boolean checks on the state of a secure code.
 */
package com.base.data.datasources

interface BTACodeSecureUtilsDataSource {
    fun isCodeSecureNeededOrInvalid(): Boolean
    fun isCodeSecureOK(): Boolean
}
