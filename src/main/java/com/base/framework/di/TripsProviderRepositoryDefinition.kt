/*
 * Builds the data-layer TripsProviderRepositoryImpl for Koin, wrapping the TripsProviderDataSource
 * resolved from the scope.
 */
package com.base.framework.di

import com.base.data.datasources.TripsProviderDataSource
import com.base.data.repositories.impl.TripsProviderRepositoryImpl

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definition is typed to the implementation class rather than an interface, so it returns the
 * concrete TripsProviderRepositoryImpl, whose only dependency is the data source.
 */
internal object TripsProviderRepositoryDefinition : Lambda<TripsProviderRepositoryImpl>(2), Function2<Scope, DefinitionParameters, TripsProviderRepositoryImpl> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.data.repositories.impl.TripsProviderRepositoryImpl =
      TripsProviderRepositoryImpl(scope.`get`<TripsProviderDataSource>(TripsProviderDataSource::class,
      null, null))
}
