/*
 * Builds a TripsCSVExporter from the scope's Application plus three other definitions resolved
 * from Koin.
 */
package com.base.framework.di

import com.base.domain.repository.TripCategoryRepository
import com.base.utils.MapUtils
import com.base.utils.drivingdatasetting.TripsCSVExporter
import com.peldeto.mym.utilities.UnitService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TripsCsvExporterDefinition : Function2<Scope, DefinitionParameters, TripsCSVExporter> {
    /**
     * Kotlin evaluates the arguments left to right, so the Application is fetched first. A missing
     * TripCategoryRepository, UnitService or MapUtils definition then makes Koin throw before the
     * exporter is constructed.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripsCSVExporter =
        TripsCSVExporter(scope.androidApplication(), scope.get<TripCategoryRepository>(), scope.get<UnitService>(), scope.get<MapUtils>())
}
