/*
 * Koin definition for DealerPreferredDAO, built from the Android Application object that Koin
 * holds rather than from any other bean.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DealerPreferredDaoDefinition : (Scope, DefinitionParameters) -> DealerPreferredDAO {
    override fun invoke(scope: Scope, params: DefinitionParameters): DealerPreferredDAO {
        // androidApplication() throws unless the Koin app was started with an Android context.
        return DealerPreferredDAO(scope.androidApplication())
    }
}
