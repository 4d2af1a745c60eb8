/*
 * Mutable holder for a subscription URL, defaulting empty, and two flags defaulting false.
 */
package com.base.domain.entities

data class ServiceSubscriptionInfo(
        var subscriptionUrl: String? = "",
        var isSuccess: Boolean = false,
        var isInWevView: Boolean = false
)
