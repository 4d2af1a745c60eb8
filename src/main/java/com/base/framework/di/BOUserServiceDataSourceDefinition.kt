/*
 * Builds a BOUserServiceDataSourceImpl for Koin by resolving its four collaborators from the given
 * scope; the object is a plain two-argument function matching Koin's definition shape, so it can
 * serve as the factory for that binding.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.BOUserServiceDataSourceImpl
import com.peldeto.bouser.mym.impl.service.BOUserService
import de.greenrobot.event.EventBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BOUserServiceDataSourceDefinition : Function2<Scope, DefinitionParameters, BOUserServiceDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): BOUserServiceDataSourceImpl {
        // Arguments are positional and must follow the constructor order: BOUserService, car
        // store, user store, then EventBus; scope.get throws if any of them has no binding.
        return BOUserServiceDataSourceImpl(
            scope.get<BOUserService>(), scope.get<DBCarDataSource>(), scope.get<DBUserDataSource>(), scope.get<EventBus>()
        )
    }
}
