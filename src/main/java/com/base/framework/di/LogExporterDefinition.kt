/*
 * Builds a LogExporter from the Android context and five dependencies resolved from the Koin
 * scope: the car, culture configuration, user and Pims facade repositories plus phone utilities.
 * Each local has an explicit type, so the bare get() calls know what to look up.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.UserRepository
import com.base.utils.LogExporter
import com.base.utils.PhoneUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LogExporterDefinition : Function2<Scope, DefinitionParameters, LogExporter> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LogExporter {
        // The context is taken first, so a Koin setup without an Android context fails before any
        // repository is resolved.
        val context = scope.androidContext()
        // Dependencies are resolved in this order; the Pims facade is resolved last but passed second.
        val carRepository: CarRepository = scope.get()
        val cultureConfigurationRepository: CultureConfigurationRepository = scope.get()
        val userRepository: UserRepository = scope.get()
        val phoneUtils: PhoneUtils = scope.get()
        val pimsFacadeRepository: PimsFacadeRepository = scope.get()
        // The context comes first, then the facade, then the other dependencies in the order they
        // were resolved.
        return LogExporter(
            context,
            pimsFacadeRepository,
            carRepository,
            cultureConfigurationRepository,
            userRepository,
            phoneUtils,
        )
    }
}
