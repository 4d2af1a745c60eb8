/*
 * Contract for two boolean checks on the state of a secure code.
 */
package com.base.domain.repository

interface BTACodeSecureUtilsRepository {
    fun isCodeSecureNeededOrInvalid(): Boolean
    fun isCodeSecureOK(): Boolean
}
