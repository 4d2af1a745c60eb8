/*
 * Builds a SmartAppsTripsJSONExporter around the scope's Application. Unlike the CSV exporter
 * definition, it takes no repositories, so only the Android context must be registered.
 */
package com.base.framework.di

import com.base.utils.drivingdatasetting.SmartAppsTripsJSONExporter
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SmartAppsTripsJsonExporterDefinition : Function2<Scope, DefinitionParameters, SmartAppsTripsJSONExporter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SmartAppsTripsJSONExporter =
        SmartAppsTripsJSONExporter(scope.androidApplication())
}
