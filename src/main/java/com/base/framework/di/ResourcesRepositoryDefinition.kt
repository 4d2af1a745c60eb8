package com.base.framework.di

import com.base.data.datasources.ResourcesDataSource
import com.base.data.repositories.impl.ResourcesRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the resources repository over the ResourcesDataSource bound in the data source modules.
 */
internal object ResourcesRepositoryDefinition : Function2<Scope, DefinitionParameters, ResourcesRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        ResourcesRepositoryImpl(scope.get<ResourcesDataSource>())
}
