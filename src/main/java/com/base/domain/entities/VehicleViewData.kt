/*
 * Holds mutable flags describing what a vehicle supports or has, plus an optional contract. Every
 * field has a default, so an instance can be created empty and filled in later.
 */
package com.base.domain.entities

data class VehicleViewData(var isBTACompatible: Boolean = false,
                           var isCodeSecureOk: Boolean = false,
                           var isConnectPackActivitate: Boolean = false,
                           var btaContract: UserContractBOMyM? = null,
                           var isSmartAppsV1Compatible: Boolean = false,
                           var isCEAEligible: Boolean = false,
                           var hasTrips: Boolean = false,
                           var isEligibleRccUpdateSoftware: Boolean = false)
