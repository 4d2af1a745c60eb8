/*
 * Supplies the nullable base URL and language that B9EUseCase joins into a web address.
 */
package com.peldeto.mym.vehicle.domain.repository

interface B9ERepository {

    val baseKuanticUrl: String?
    val language: String?

}
