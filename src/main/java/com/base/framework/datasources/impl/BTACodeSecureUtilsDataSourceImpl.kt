/*
 * Answers two code-secure checks for the car currently selected in the local database, by passing
 * the app context and that car's VIN to BTACodeSecureUtils.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.peldeto.mym.utilities.BTACodeSecureUtils

class BTACodeSecureUtilsDataSourceImpl(
    private val context: Context,
    private val dbCarDataSource: DBCarDataSource
) : BTACodeSecureUtilsDataSource {

    /**
     * The VIN is read again on each call, so the answer follows any change of the selected car.
     */
    override fun isCodeSecureOK(): Boolean{
        return BTACodeSecureUtils.isCodeSecureOK(context,dbCarDataSource.getSelectedCarVin())
    }


    override fun isCodeSecureNeededOrInvalid(): Boolean{
        return BTACodeSecureUtils.isCodeSecureNeededOrInvalid(context,dbCarDataSource.getSelectedCarVin())
    }
}
