/*
 * Assembles the car data source from both remote and local collaborators. The user service, REST
 * client and nav update source sit beside the car and user database sources, the image helper, the
 * failure handler and network utilities. Koin resolves all eight arguments from the same scope
 * each time it runs this lambda.
 */
package com.base.framework.di

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.bo.BOCarDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.CarImageHelper
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.impl.service.BOUserService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This is typed as the concrete implementation, so a consumer that asks for an interface type
 * finds this instance only if the registering module binds it to that type.
 */
internal val carDataSourceFactory: (Scope, DefinitionParameters) -> BOCarDataSourceImpl = { scope, _ ->
    BOCarDataSourceImpl(
            boUserService = scope.get<BOUserService>(),
            dbCarDataSource = scope.get<DBCarDataSource>(),
            networkUtils = scope.get<NetworkUtils>(),
            carImageHelper = scope.get<CarImageHelper>(),
            dbUserDataSource = scope.get<DBUserDataSource>(),
            failureHandler = scope.get<FailureHandler>(),
            apiV2 = scope.get<BaseRestAPIv2>(),
            updateNavCoDataSource = scope.get<UpdateNavCoDataSource>()
    )
}
