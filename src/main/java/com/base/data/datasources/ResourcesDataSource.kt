package com.base.data.datasources

/**
 * Gives access to app resources outside the Android layer: some getters return localized strings,
 * others return resource ids or values as Int.
 */
interface ResourcesDataSource {
    fun getStringFromResources(id : Int) : String
    fun getCurrentBrandName() : String
    fun getTrackingSourceGA() : String
    fun getCommonUnitsVolumeGallon() : String
    fun getCommonUnitsVolumeLiters() : String
    fun getCommonError() : String
    fun getCommonVolumeL() : String
    fun getCommonVolumeGal() : String
    fun getCommonUnitsMetricsKm() : String
    fun getCommonUnitsMetricsMiles() : String
    fun getConnectedServicesBTAPack() : String
    fun getConnectedServicesBTAPackMonitoring() : String
    fun getConnectedServicesBTAPackMapping() : String
    fun getConnectedServicesBTAPackTracking() : String
    fun getCommonTimeMinuteShort() : String
    fun getCommonTimeHourShort() : String
    fun getCommonTimeDayShort() : String
    fun getCommonTimeMonthShort() : String
    /**
     * The contract status getters return Int values, not display text.
     */
    fun getContractStatusActivate() : Int
    fun getContractStatusActivationOngoing() : Int
    fun getContractStatusPendingIdentification() : Int
    fun getContractPendingTerminationStatus109() : Int
    fun getContractTerminatedStatus108() : Int
    fun getContractCancelledStatus104() : Int
    fun getContractPendingCancellationStatus105() : Int
    fun getContractExpiredStatus106() : Int
    fun getContractPendingDeactivationStatus112() : Int
    fun getContractDeactivatedStatus111() : Int
    fun getContractFailedPaymentStatus110() : Int
    /**
     * Contract colors are returned as Int values.
     */
    fun getContractActivatedColor() : Int
    fun getContractPendingColor() : Int
    fun getContractCancelledColor() : Int
    fun getMigrationLinkFailTitle() : String
    fun getServicesContractPendingSubscription() : Int
    fun getCommonConsoL100() : String
    fun getCommonConsoKmL() : String
    fun getCommonConsoMpg() : String
    fun getCommonDistanceKm() : String
    fun getCommonDistanceMi() : String
    /**
     * Time limit returned as a Long.
     */
    fun getTimeLimit() : Long
    fun getPackageOP() : String
    fun getPackageVX() : String
    fun getPackageDS() : String
    fun getCountry() : String
    /**
     * Returns the certificate as a String.
     */
    fun getCertificate() : String
    fun isLogContactFormActivate() : Boolean
    fun getAfterSalesServicesCategoryLabel() : Int
    fun getConnectedServicesCategoryLabel() : Int
    fun getConnectedVehicleStatusStandby1Text() : String
    fun getTripsIncompatibleAttachedFileText() : String
    fun getTripsIncompatibleAttachedFileTitle() : String
}
