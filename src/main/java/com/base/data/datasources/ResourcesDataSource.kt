/*
 * Exposes resource values through plain members. Strings come either by ID through
 * getStringFromResources or through named String properties. Contract statuses, contract colors
 * and category labels are exposed as Int, and timeLimit as Long.
 */
package com.base.data.datasources

interface ResourcesDataSource {
    fun getStringFromResources(id : Int) : String
    val currentBrandName: String
    val trackingSourceGA: String
    val commonUnitsVolumeGallon: String
    val commonUnitsVolumeLiters: String
    val commonError: String
    val commonVolumeL: String
    val commonVolumeGal: String
    val commonUnitsMetricsKm: String
    val commonUnitsMetricsMiles: String
    val connectedServicesBTAPack: String
    val connectedServicesBTAPackMonitoring: String
    val connectedServicesBTAPackMapping: String
    val connectedServicesBTAPackTracking: String
    val commonTimeMinuteShort: String
    val commonTimeHourShort: String
    val commonTimeDayShort: String
    val commonTimeMonthShort: String
    /**
     * All contract status members are Int, so callers compare statuses as numbers rather than as
     * text.
     */
    val contractStatusActivate: Int
    val contractStatusActivationOngoing: Int
    val contractStatusPendingIdentification: Int
    val contractPendingTerminationStatus109: Int
    val contractTerminatedStatus108: Int
    val contractCancelledStatus104: Int
    val contractPendingCancellationStatus105: Int
    val contractExpiredStatus106: Int
    val contractPendingDeactivationStatus112: Int
    val contractDeactivatedStatus111: Int
    val contractFailedPaymentStatus110: Int
    /**
     * Colors are Int as well, the form Android uses both for color resource IDs and for packed
     * color values.
     */
    val contractActivatedColor: Int
    val contractPendingColor: Int
    val contractCancelledColor: Int
    val migrationLinkFailTitle: String
    val servicesContractPendingSubscription: Int
    val commonConsoL100: String
    val commonConsoKmL: String
    val commonConsoMpg: String
    val commonDistanceKm: String
    val commonDistanceMi: String
    val timeLimit: Long
    val packageOP: String
    val packageVX: String
    val packageDS: String
    val country: String
    val certificate: String
    /**
     * Declared as a function rather than a property like its neighbours, so implementations may
     * compute it on each call.
     */
    fun isLogContactFormActivate() : Boolean
    val afterSalesServicesCategoryLabel: Int
    val connectedServicesCategoryLabel: Int
    val connectedVehicleStatusStandby1Text: String
    val tripsIncompatibleAttachedFileText: String
    val tripsIncompatibleAttachedFileTitle: String
}
