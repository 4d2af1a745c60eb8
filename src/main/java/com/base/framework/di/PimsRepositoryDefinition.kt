/*
 * Builds a PimsRepositoryImpl around the PIMS instance obtained from the Koin scope, ignoring any
 * definition parameters passed at resolution time.
 */
package com.base.framework.di

import com.base.data.repositories.impl.PimsRepositoryImpl
import com.obreno.pims.pims.PIMS

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PimsRepositoryDefinition : Function2<Scope, DefinitionParameters, PimsRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PimsRepositoryImpl {
        return PimsRepositoryImpl(
            scope.get<PIMS>(),

            )
    }

}
