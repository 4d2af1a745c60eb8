/*
 * Builds a CarUseCase for Koin by resolving each of its eight dependencies from the given scope
 * and passing them to the constructor. Its Function2 shape matches Koin's definition signature, so
 * a module can take the object directly as a definition.
 */
package com.base.framework.di

import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.ServicesConnectedRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.NetworkUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CarUseCaseDefinition : Function2<Scope, DefinitionParameters, CarUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CarUseCase {
        // The lookups run in the order written. If any type has no definition in the scope, Koin
        // throws and no use case is built.
        val carRepository = scope.get<CarRepository>()
        val pimsFacadeRepository = scope.get<PimsFacadeRepository>()
        val networkUtils = scope.get<NetworkUtils>()
        val sharedPreferenceRepository = scope.get<SharedPreferenceRepository>()
        val servicesConnectedRepository = scope.get<ServicesConnectedRepository>()
        val carHelperRepository = scope.get<CarHelperRepository>()
        val getCurrentBrandUseCase = scope.get<GetCurrentBrandUseCase>()

        // Arguments follow the constructor's order, not the lookup order above. The brand use case
        // goes second, and UserRepository is resolved inline.
        return CarUseCase(carRepository
                , getCurrentBrandUseCase
                , pimsFacadeRepository
                , networkUtils
                , sharedPreferenceRepository
                , servicesConnectedRepository
                , scope.get<UserRepository>()
                , carHelperRepository)
    }
}
