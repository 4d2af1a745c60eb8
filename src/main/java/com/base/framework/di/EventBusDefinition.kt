/*
 * Exposes the greenrobot EventBus default instance through Koin.
 */
package com.base.framework.di

import de.greenrobot.event.EventBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventBusDefinition : Function2<Scope, DefinitionParameters, EventBus> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventBus {
        // Because getDefault() is returned, code injected by Koin and code calling
        // EventBus.getDefault() directly share one bus.
        return EventBus.getDefault()
    }
}
