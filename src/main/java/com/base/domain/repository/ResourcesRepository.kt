/*
 * Gives domain code colors, contract status values, unit, time and service labels, brand package
 * names and two flags as plain Int, Long, String and Boolean results. Every member is a getter
 * without parameters.
 */
package com.base.domain.repository

interface ResourcesRepository {
    /**
     * The Int getters mix colors with status values. The number inside a status getter's name is
     * part of that name, so call the getter instead of repeating the number.
     */
    fun getContractActivatedColor(): Int
    fun getContractExpiredStatus106(): Int
    fun getContractPendingCancellationStatus105(): Int
    fun getContractCancelledStatus104(): Int
    fun getContractTerminatedStatus108(): Int
    fun getContractDeactivatedStatus111(): Int
    fun getContractPendingDeactivationStatus112(): Int
    fun getContractPendingTerminationStatus109(): Int
    fun getContractCancelledColor(): Int
    fun getContractFailedPaymentStatus110(): Int
    fun getServicesContractPendingSubscription(): Int
    fun getContractPendingColor(): Int
    fun getContractStatusActivationOngoing(): Int
    fun getContractStatusActivate(): Int
    fun getContractStatusPendingIdentification(): Int
    /**
     * The only getter that returns a Long. Its unit is not stated here.
     */
    fun getTimeLimit(): Long
    /**
     * Label pairs follow: km and miles, then liters and gallons. After them come three consumption
     * labels and short distance and volume labels, each returned as a String.
     */
    fun getCommonUnitsMetricsKm(): String
    fun getCommonUnitsMetricsMiles(): String
    fun getCommonUnitsVolumeLiters(): String
    fun getCommonUnitsVolumeGallon(): String
    fun getCommonConsoKmL(): String
    fun getCommonConsoMpg(): String
    fun getCommonConsoL100(): String
    fun getCommonDistanceKm(): String
    fun getCommonDistanceMi(): String
    fun getCommonVolumeL(): String
    fun getCommonVolumeGal(): String
    /**
     * Returns an Int, while the labels around it return String. The after-sales category label
     * below follows the same pattern.
     */
    fun getConnectedServicesCategoryLabel(): Int
    fun getMigrationLinkFailTitle(): String
    fun getCommonTimeMonthShort(): String
    fun getCommonTimeDayShort(): String
    fun getCommonTimeHourShort(): String
    fun getCommonTimeMinuteShort(): String
    fun getConnectedServicesBTAPack(): String
    fun getConnectedServicesBTAPackTracking(): String
    fun getConnectedServicesBTAPackMapping(): String
    fun getConnectedServicesBTAPackMonitoring(): String
    fun getConnectedVehicleStatusStandby1Text(): String
    fun getCommonError(): String
    /**
     * There is one getter per brand package name, so the caller must pick the one for the current
     * brand.
     */
    fun getPackageOP(): String
    fun getPackageVX(): String
    fun getPackageDS(): String
    fun getAfterSalesServicesCategoryLabel(): Int
    fun getTrackingSourceGA(): String
    /**
     * This getter returns a Boolean flag even though it sits among the String label getters.
     */
    fun isLogContactFormActivate(): Boolean
    fun getCurrentBrandName(): String
    fun getTripsIncompatibleAttachedFileTitle(): String
    fun getTripsIncompatibleAttachedFileText(): String
}
