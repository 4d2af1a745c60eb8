/*
 * Builds an OrderBOMyM from an OrderBO by passing its nine fields positionally, so their order
 * must match the constructor declaration.
 */
@file:JvmName("OrderBOMyMKt")

package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.OrderBO

fun OrderBO.toMym (): OrderBOMyM{
    return OrderBOMyM(
        this.id,
        this.userEmail,
        this.type,
        this.description,
        this.currentStep,
        this.availableSteps,
        this.creationDate,
        this.updateDate,
        this.dealerPhone
    )
}
