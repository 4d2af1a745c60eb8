/*
 * Exposes app resources (brand and package strings, configuration values, colors, localized labels
 * and string ids) to the data layer through ResourcesDataSource, all backed by the injected
 * Context. Every getter reads from the Context each time it is called, so nothing is cached and
 * results follow the Context's current configuration, such as its locale. Members come in two
 * kinds: most return resolved values, while the Int members from
 * servicesContractPendingSubscription onward return raw string resource ids that callers must
 * resolve themselves, for example through getStringFromResources.
 */
package com.base.framework.datasources.impl

import android.content.Context

import androidx.core.content.ContextCompat

import com.base.data.datasources.ResourcesDataSource
import com.peldeto.mym.R

import java.util.Locale

/**
 * Implementation of a [ResourcesDataSource].
 */
class ResourcesDataSourceImpl(private val context: Context) : ResourcesDataSource {

    /**
     * Computed on each access rather than stored, so a configuration change applied to the Context
     * shows up the next time it is read.
     */
    override val currentBrandName: String
        get() = context.getString(R.string.brand_name)
    override val packageDS: String
        get() = context.getString(R.string.MyDS_AppID)
    override val packageOP: String
        get() = context.getString(R.string.MyOP_AppID)
    override val packageVX: String
        get() = context.getString(R.string.MyVX_AppID)

    /**
     * Resolves any string id against the Context, including the ids returned by the Int members
     * below; an id with no matching string resource makes Resources throw NotFoundException.
     */
    override fun getStringFromResources(id: Int) = context.getString(id)

    /**
     * Stored as an integer resource and only widened to Long, with no unit conversion here: a
     * resource value of 30 is returned as 30L.
     */
    override val timeLimit: Long
        get() = context.resources.getInteger(R.integer.cache_maintenance).toLong()
    override val certificate: String
        get() = context.getString(R.string.certificate_file_name)
    /**
     * Reads a boolean resource, so the flag can differ per resource qualifier without code
     * changes.
     */
    override fun isLogContactFormActivate(): Boolean =
        context.resources.getBoolean(R.bool.activate_logs_contact_form)
    /**
     * ContextCompat resolves the color to a packed ARGB Int, applying the Context's theme where
     * the platform supports it, so the result is a color value and not a resource id.
     */
    override val contractPendingColor: Int
        get() = ContextCompat.getColor(context, R.color.ConnectedServicesContractPending)
    override val contractCancelledColor: Int
        get() = ContextCompat.getColor(context, R.color.ConnectedServicesContractCancelled)
    override val contractActivatedColor: Int
        get() = ContextCompat.getColor(context, R.color.ConnectedServicesContractActivated)
    override val trackingSourceGA: String
        get() = context.resources.getString(R.string.tracking_source_ga_subscription_sams)
    /**
     * Taken from the locale in this Context's resource configuration rather than from the JVM
     * default Locale, so it follows the Context the class was built with.
     */
    override val country: String
        get() {
            val resources = context.resources
            val locale: Locale = resources.configuration.locale
            return locale.country
        }
    override val connectedServicesBTAPack: String
        get() = context.getString(R.string.ConnectedServices_BTA_Pack)
    override val connectedVehicleStatusStandby1Text: String
        get() = context.getString(R.string.ConnectedVehicle_Status_Standby_1_Text)
    override val connectedServicesBTAPackMonitoring: String
        get() = context.getString(R.string.ConnectedServices_BTA_Pack_Monitoring)
    override val connectedServicesBTAPackMapping: String
        get() = context.getString(R.string.ConnectedServices_BTA_Pack_Mapping)
    override val connectedServicesBTAPackTracking: String
        get() = context.getString(R.string.ConnectedServices_BTA_Pack_Tracking)
    override val tripsIncompatibleAttachedFileTitle: String
        get() = context.getString(R.string.Trips_Incompatible_AttachedFile_Title)
    override val tripsIncompatibleAttachedFileText: String
        get() = context.getString(R.string.Trips_Incompatible_AttachedFile_Text)
    override val commonError: String
        get() = context.getString(R.string.Common_Error)
    override val migrationLinkFailTitle: String
        get() = context.getString(R.string.MigrationLink_Fail_Title)
    override val commonTimeMonthShort: String
        get() = context.getString(R.string.Common_Time_Month_Short)
    override val commonTimeDayShort: String
        get() = context.getString(R.string.Common_Time_Day_Short)
    override val commonTimeHourShort: String
        get() = context.getString(R.string.Common_Time_Hour_Short)
    override val commonTimeMinuteShort: String
        get() = context.getString(R.string.Common_Time_Minute_Short)
    override val commonUnitsMetricsKm: String
        get() = context.getString(R.string.Common_Units_Metrics_Km)
    override val commonUnitsMetricsMiles: String
        get() = context.getString(R.string.Common_Units_Metrics_Miles)
    override val commonUnitsVolumeLiters: String
        get() = context.getString(R.string.Common_Units_Volume_Liters)
    override val commonUnitsVolumeGallon: String
        get() = context.getString(R.string.Common_Units_Volume_Gallon)
    override val commonConsoL100: String
        get() = context.getString(R.string.Common_Conso_L100)
    override val commonConsoKmL: String
        get() = context.getString(R.string.Common_Conso_KmL)
    override val commonConsoMpg: String
        get() = context.getString(R.string.Common_Conso_Mpg)
    override val commonVolumeL: String
        get() = context.getString(R.string.Common_Volume_L)
    override val commonVolumeGal: String
        get() = context.getString(R.string.Common_Volume_Gal)
    override val commonDistanceKm: String
        get() = context.getString(R.string.Common_Distance_Km)
    override val commonDistanceMi: String
        get() = context.getString(R.string.Common_Distance_Mi)

    /**
     * Unlike the String members above, these return the R.string id itself without looking it up,
     * leaving resolution and its locale to the caller, for example through getStringFromResources.
     */
    override val servicesContractPendingSubscription: Int
        get() = R.string.Services_Contrat_Pending_Subscription

    override val connectedServicesCategoryLabel: Int
        get() = R.string.Connected_Services_Category_Label
    override val afterSalesServicesCategoryLabel: Int
        get() = R.string.Aftersales_Services_Category_Label
    /**
     * The number in each property name repeats the suffix of its resource name; no status code is
     * mapped or checked here, only the id is handed back.
     */
    override val contractCancelledStatus104: Int
        get() = R.string.ConnectedServices_Contract_Cancelled_Status_104
    override val contractPendingCancellationStatus105: Int
        get() = R.string.ConnectedServices_Contract_PendingCancellation_Status_105
    override val contractTerminatedStatus108: Int
        get() = R.string.ConnectedServices_Contract_Terminated_Status_108
    override val contractPendingTerminationStatus109: Int
        get() = R.string.ConnectedServices_Contract_PendingTermination_Status_109
    override val contractFailedPaymentStatus110: Int
        get() = R.string.ConnectedServices_Contract_FailedPayment_Status_110
    override val contractDeactivatedStatus111: Int
        get() = R.string.ConnectedServices_Contract_Deactivated_Status_111
    override val contractPendingDeactivationStatus112: Int
        get() = R.string.ConnectedServices_Contract_PendingDeactivation_Status_112
    override val contractStatusActivate: Int
        get() = R.string.ConnectedServices_Contract_Status_Activate
    override val contractStatusActivationOngoing: Int
        get() = R.string.ConnectedServices_Contract_Status_ActivationOngoing
    override val contractStatusPendingIdentification: Int
        get() = R.string.ConnectedServices_Contract_Status_PendingIdentification
    override val contractExpiredStatus106: Int
        get() = R.string.ConnectedServices_Contract_Expired_Status_106
}
