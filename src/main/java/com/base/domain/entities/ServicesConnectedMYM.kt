/*
 * Carries one connected service for a vehicle between the data layer and ServicesConnectedBO.
 * ServicesConnectedItem.toMym builds it and adds the vehicle identifier, and toMMX copies every
 * field onto a new ServicesConnectedBO.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.ServicesConnectedItem
import com.peldeto.bouser.mym.bo.ServicesConnectedBO

class ServicesConnectedMYM(
    var carID: String? = null,
    var serviceID: String? = null,
    var title: String? = null,
    var description: String? = null,
    var subscriptionURL: String? = null,
    var url: String? = null,
    var price: Double? = null,
    var currency: String? = null,
    var urlCvs: String? = null,
    var category: String? = null
) {
    fun toMMX(): ServicesConnectedBO {
        return ServicesConnectedBO().apply {
            carID = this@ServicesConnectedMYM.carID
            serviceID = this@ServicesConnectedMYM.serviceID
            title = this@ServicesConnectedMYM.title
            description = this@ServicesConnectedMYM.description
            subscriptionURL = this@ServicesConnectedMYM.subscriptionURL
            url = this@ServicesConnectedMYM.url
            price = this@ServicesConnectedMYM.price
            currency = this@ServicesConnectedMYM.currency
            urlCvs = this@ServicesConnectedMYM.urlCvs
            category = this@ServicesConnectedMYM.category
        }
    }
}

/**
 * The vin argument fills carID, and the item's urlSso becomes subscriptionURL, while the other
 * fields keep their names. The arguments are positional, so their order must match the
 * constructor's parameter order.
 */
fun ServicesConnectedItem.toMym(vin: String?) = ServicesConnectedMYM(
    vin,
    this.id,
    this.title,
    this.description,
    this.urlSso,
    this.url,
    this.price,
    this.currency,
    this.urlCvs,
    this.category
)
