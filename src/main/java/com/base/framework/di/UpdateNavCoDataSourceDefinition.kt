/*
 * Creates an UpdateNavCoDataSourceImpl from the Application, the event bus and BOUserService, all
 * taken from the Koin scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.UpdateNavCoDataSourceImpl
import com.peldeto.bouser.mym.impl.service.BOUserService
import de.greenrobot.event.EventBus
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateNavCoDataSourceDefinition : Function2<Scope, DefinitionParameters, UpdateNavCoDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): UpdateNavCoDataSourceImpl {
        // Uses androidApplication() rather than androidContext(), so the registered context must
        // be an Application instance.
        return UpdateNavCoDataSourceImpl(scope.androidApplication(), scope.get<EventBus>(), scope.get<BOUserService>())
    }
}
