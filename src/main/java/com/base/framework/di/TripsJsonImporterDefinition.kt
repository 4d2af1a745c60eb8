/*
 * Builds a TripsJSONImporter from the scope's Application and its CarRepository definition, the
 * same repository type CarUseCaseDefinition resolves. Both must be registered for resolution to
 * succeed.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.utils.drivingdatasetting.TripsJSONImporter
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TripsJsonImporterDefinition : Function2<Scope, DefinitionParameters, TripsJSONImporter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripsJSONImporter =
        TripsJSONImporter(scope.androidApplication(), scope.get<CarRepository>())
}
