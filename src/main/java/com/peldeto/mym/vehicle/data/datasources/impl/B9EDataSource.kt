/*
 * Contract supplying two plain strings: the base Kuantic URL and language.
 */
package com.peldeto.mym.vehicle.data.datasources.impl

interface B9EDataSource {
    fun getBaseKuanticUrl(): String
    fun getLanguage(): String
}
