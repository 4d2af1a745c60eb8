/*
 * Koin definition that creates a FailureHandler around the EventBus resolved from the same scope.
 */
package com.base.framework.di

import com.base.framework.network.FailureHandler
import de.greenrobot.event.EventBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FailureHandlerDefinition : (Scope, DefinitionParameters) -> FailureHandler {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FailureHandler {
        // The get call fails unless an EventBus definition can be resolved from this scope.
        return FailureHandler(
            scope.get<EventBus>()
        )
    }
}
