package com.base.domain.repository

/**
 * Contract for Android resource values.
 */
interface ResourcesRepository {
    /**
     * Members ending in Color return resolved color values; Status members return numbered
     * contract status labels.
     */
    val contractActivatedColor: Int
    val contractExpiredStatus106: Int
    val contractPendingCancellationStatus105: Int
    val contractCancelledStatus104: Int
    val contractTerminatedStatus108: Int
    val contractDeactivatedStatus111: Int
    val contractPendingDeactivationStatus112: Int
    val contractPendingTerminationStatus109: Int
    val contractCancelledColor: Int
    val contractFailedPaymentStatus110: Int
    val servicesContractPendingSubscription: Int
    val contractPendingColor: Int
    val contractStatusActivationOngoing: Int
    val contractStatusActivate: Int
    val contractStatusPendingIdentification: Int
    /**
     * A Long limit whose unit is set by the implementation.
     */
    val timeLimit: Long
    /**
     * Unit labels come in metric and imperial pairs so callers can pick by user preference.
     */
    val commonUnitsMetricsKm: String
    val commonUnitsMetricsMiles: String
    val commonUnitsVolumeLiters: String
    val commonUnitsVolumeGallon: String
    val commonConsoKmL: String
    val commonConsoMpg: String
    val commonConsoL100: String
    val commonDistanceKm: String
    val commonDistanceMi: String
    val commonVolumeL: String
    val commonVolumeGal: String
    val connectedServicesCategoryLabel: Int
    val migrationLinkFailTitle: String
    val commonTimeMonthShort: String
    val commonTimeDayShort: String
    val commonTimeHourShort: String
    val commonTimeMinuteShort: String
    val connectedServicesBTAPack: String
    val connectedServicesBTAPackTracking: String
    val connectedServicesBTAPackMapping: String
    val connectedServicesBTAPackMonitoring: String
    val connectedVehicleStatusStandby1Text: String
    val commonError: String
    /**
     * Package names per brand, used to tell brands apart.
     */
    val packageOP: String
    val packageVX: String
    val packageDS: String
    val afterSalesServicesCategoryLabel: Int
    val trackingSourceGA: String
    val isLogContactFormActivate: Boolean
    val currentBrandName: String
    val tripsIncompatibleAttachedFileTitle: String
    val tripsIncompatibleAttachedFileText: String
}
