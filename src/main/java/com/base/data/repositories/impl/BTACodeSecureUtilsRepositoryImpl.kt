/*
 * Answers two Boolean checks on the secure code by delegating each one to
 * BTACodeSecureUtilsDataSource.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.domain.repository.BTACodeSecureUtilsRepository

class BTACodeSecureUtilsRepositoryImpl(private val btaCodeSecureUtilsDataSource: BTACodeSecureUtilsDataSource): BTACodeSecureUtilsRepository {

    override fun isCodeSecureOK(): Boolean {
        return btaCodeSecureUtilsDataSource.isCodeSecureOK()
    }

    /**
     * This is answered by a separate data source call, not derived from isCodeSecureOK here.
     */
    override fun isCodeSecureNeededOrInvalid(): Boolean {
        return btaCodeSecureUtilsDataSource.isCodeSecureNeededOrInvalid()
    }

}
