package com.base.framework.di

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.repositories.impl.ContractRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for ContractRepositoryImpl.
 * This object defines how to create an instance of ContractRepositoryImpl.
 */
internal object ContractRepositoryDefinition : (Scope, DefinitionParameters) -> ContractRepositoryImpl {

    /**
     * When Koin needs an instance of ContractRepositoryImpl,it calls this invoke method.
     *
     * @param scope The Koin scope containing the dependencies.
     * @param parameters Any parameters passed to the definition.
     * @return A new instance of ContractRepositoryImpl.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ContractRepositoryImpl {
        //Uses scope.get() to retrieve all necessary  dependencies
        //from the Koin container.
        val userDataSource = scope.get<DBUserDataSource>()
        // Resolution order here does not match constructor order; each lookup is independent, so
        // reordering them is harmless.
        val boContractDataSource = scope.get<BoContractDataSource>()
        val carDataSource = scope.get<DBCarDataSource>()
        // The constructor takes car, user, then contract data sources; keep this order because
        // swapping arguments of different types would fail compilation.
        return ContractRepositoryImpl(
            carDataSource,
            userDataSource,
            boContractDataSource
        )
    }
}
