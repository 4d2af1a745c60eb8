/*
 * Provides UnitService through its static getInstance with the scope's Android context. It is the
 * same type TripsCsvExporterDefinition asks the scope for.
 */
package com.base.framework.di

import com.peldeto.mym.utilities.UnitService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UnitServiceDefinition : Function2<Scope, DefinitionParameters, UnitService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UnitService =
        UnitService.getInstance(scope.androidContext())
}
