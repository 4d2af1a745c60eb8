/*
 * Exposes values held by the resources data source through the domain ResourcesRepository
 * interface, one getter per value. Every getter reads the data source on each call and adds no
 * caching, defaults or conversion. Whatever the data source returns, including any exception it
 * raises, reaches the caller unchanged. Adding a value means adding it to both the interface and
 * the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ResourcesDataSource
import com.base.domain.repository.ResourcesRepository

class ResourcesRepositoryImpl(private val resourcesDataSource: ResourcesDataSource) : ResourcesRepository {
    /**
     * Getters without an explicit return type take their type from the data source member.
     * Changing a data source type therefore changes the override's type, and the new type must
     * still fit the interface.
     */
    override fun getCurrentBrandName() = resourcesDataSource.currentBrandName

    override fun getPackageDS(): String = resourcesDataSource.packageDS

    override fun getPackageOP() = resourcesDataSource.packageOP

    override fun getPackageVX() = resourcesDataSource.packageVX

    override fun getConnectedServicesBTAPack() = resourcesDataSource.connectedServicesBTAPack

    override fun getConnectedVehicleStatusStandby1Text() = resourcesDataSource.connectedVehicleStatusStandby1Text

    override fun getConnectedServicesBTAPackMonitoring() = resourcesDataSource.connectedServicesBTAPackMonitoring

    override fun getConnectedServicesBTAPackMapping() = resourcesDataSource.connectedServicesBTAPackMapping

    override fun getConnectedServicesBTAPackTracking() = resourcesDataSource.connectedServicesBTAPackTracking

    override fun getTripsIncompatibleAttachedFileTitle() = resourcesDataSource.tripsIncompatibleAttachedFileTitle

    override fun getTripsIncompatibleAttachedFileText() = resourcesDataSource.tripsIncompatibleAttachedFileText

    override fun getCommonError() = resourcesDataSource.commonError

    override fun getMigrationLinkFailTitle() = resourcesDataSource.migrationLinkFailTitle

    /**
     * The time, distance, volume and consumption unit getters below forward every variant without
     * choosing between them. Any choice between metric and imperial units is left to callers.
     */
    override fun getCommonTimeMonthShort() = resourcesDataSource.commonTimeMonthShort

    override fun getCommonTimeDayShort() = resourcesDataSource.commonTimeDayShort

    override fun getCommonTimeHourShort() = resourcesDataSource.commonTimeHourShort

    override fun getCommonTimeMinuteShort() = resourcesDataSource.commonTimeMinuteShort

    override fun getCommonUnitsMetricsKm() = resourcesDataSource.commonUnitsMetricsKm

    override fun getCommonUnitsMetricsMiles() = resourcesDataSource.commonUnitsMetricsMiles

    override fun getCommonUnitsVolumeLiters() = resourcesDataSource.commonUnitsVolumeLiters

    override fun getCommonUnitsVolumeGallon() = resourcesDataSource.commonUnitsVolumeGallon

    override fun getCommonConsoL100() = resourcesDataSource.commonConsoL100

    override fun getCommonConsoKmL() = resourcesDataSource.commonConsoKmL

    override fun getCommonConsoMpg() = resourcesDataSource.commonConsoMpg

    override fun getCommonVolumeL() = resourcesDataSource.commonVolumeL

    override fun getCommonVolumeGal() = resourcesDataSource.commonVolumeGal

    override fun getCommonDistanceKm() = resourcesDataSource.commonDistanceKm

    override fun getCommonDistanceMi() = resourcesDataSource.commonDistanceMi

    /**
     * timeLimit is forwarded as is. Its type and unit are whatever the data source defines.
     */
    override fun getTimeLimit() = resourcesDataSource.timeLimit

    /**
     * Unlike the neighbouring getters, this calls a data source function rather than reading a
     * property. Any work that function does runs again on every call.
     */
    override fun isLogContactFormActivate() = resourcesDataSource.isLogContactFormActivate()

    override fun getConnectedServicesCategoryLabel() = resourcesDataSource.connectedServicesCategoryLabel

    override fun getAfterSalesServicesCategoryLabel() = resourcesDataSource.afterSalesServicesCategoryLabel

    override fun getServicesContractPendingSubscription() = resourcesDataSource.servicesContractPendingSubscription

    override fun getContractPendingColor() = resourcesDataSource.contractPendingColor

    /**
     * Getters with an explicit Int type, here and below, fix their return type. If the data source
     * changes to another type, compilation fails at these lines rather than at callers.
     */
    override fun getContractStatusPendingIdentification(): Int = resourcesDataSource.contractStatusPendingIdentification

    override fun getContractStatusActivationOngoing() = resourcesDataSource.contractStatusActivationOngoing

    override fun getContractCancelledColor() = resourcesDataSource.contractCancelledColor

    override fun getContractStatusActivate() = resourcesDataSource.contractStatusActivate

    override fun getContractActivatedColor() = resourcesDataSource.contractActivatedColor

    /**
     * The number in each of these names is only part of the name. The Int returned is whatever the
     * data source holds, so compare against the returned value, not the name.
     */
    override fun getContractPendingCancellationStatus105(): Int = resourcesDataSource.contractPendingCancellationStatus105

    override fun getContractCancelledStatus104(): Int = resourcesDataSource.contractCancelledStatus104

    override fun getContractExpiredStatus106(): Int = resourcesDataSource.contractExpiredStatus106

    override fun getContractPendingTerminationStatus109(): Int = resourcesDataSource.contractPendingTerminationStatus109

    override fun getContractTerminatedStatus108(): Int = resourcesDataSource.contractTerminatedStatus108

    override fun getContractFailedPaymentStatus110(): Int = resourcesDataSource.contractFailedPaymentStatus110

    override fun getContractPendingDeactivationStatus112(): Int = resourcesDataSource.contractPendingDeactivationStatus112

    override fun getContractDeactivatedStatus111(): Int = resourcesDataSource.contractDeactivatedStatus111

    /**
     * This getter is explicitly typed String, like getPackageDS.
     */
    override fun getTrackingSourceGA(): String = resourcesDataSource.trackingSourceGA

}
