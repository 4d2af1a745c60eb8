/*
 * Constructs a new PIMS object from the scope's Android application each time Koin invokes this
 * definition.
 */
package com.base.framework.di

import com.obreno.pims.pims.PIMS
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PimsDefinition : Function2<Scope, DefinitionParameters, PIMS> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PIMS =
        PIMS(scope.androidApplication())
}
