/*
 * Builds a TaggingRepositoryImpl from two scope lookups, the GTMTagsDataSource first and the
 * FirebaseTagsDataSource second. This positional order must match the constructor, and the
 * definition parameters are ignored.
 */
package com.base.framework.di

import com.base.data.datasources.FirebaseTagsDataSource
import com.base.data.datasources.GTMTagsDataSource
import com.base.data.repositories.impl.TaggingRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TaggingRepositoryDefinition : Function2<Scope, DefinitionParameters, TaggingRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TaggingRepositoryImpl {
        return TaggingRepositoryImpl(
            scope.get<GTMTagsDataSource>(),
            scope.get<FirebaseTagsDataSource>(),

            )
    }

}
