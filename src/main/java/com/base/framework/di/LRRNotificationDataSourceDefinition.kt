/*
 * Creates a LRRNotificationDataSourceImpl with no dependencies; the scope and parameters are
 * required by the Function2 shape but ignored.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.LRRNotificationDataSourceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LRRNotificationDataSourceDefinition : Function2<Scope, DefinitionParameters, LRRNotificationDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): LRRNotificationDataSourceImpl {
        // Each invocation returns a fresh object.
        return LRRNotificationDataSourceImpl()
    }
}
