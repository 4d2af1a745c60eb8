/*
 * Order record with all-nullable fields. toMMX copies it field by field into a new OrderBO, the
 * reverse of OrderBO.toMym.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.OrderBO
import java.util.Date

data class OrderBOMyM (
    var id: String?,
    val userEmail: String?,
    val type: String?,
    val description: String?,
    val currentStep: Int?,
    val availableSteps: List<Int>?,
    val creationDate: Date?,
    val updateDate: Date?,
    val dealerPhone: String?
){
    fun toMMX (): OrderBO{
        val order = OrderBO()
        order.setId(this.id)
        order.setUserEmail(this.userEmail)
        order.setType(this.type)
        order.setDescription(this.description)
        // A null current step is passed as 0. Every other field is copied as it is, nulls
        // included.
        order.setCurrentStep(this.currentStep ?: 0)
        order.setAvailableSteps(this.availableSteps)
        order.setCreationDate(this.creationDate)
        order.setUpdateDate(this.updateDate)
        order.setDealerPhone(this.dealerPhone)
        return  order
    }
}
