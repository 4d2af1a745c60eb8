/*
 * Builds a TokenAuthenticator from four Koin-resolved collaborators: the shared-preference
 * repository, the RestTokenV2 client, the culture configuration service and the failure handler.
 */
package com.base.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.base.framework.network.FailureHandler
import com.base.framework.network.RestTokenV2
import com.base.framework.network.TokenAuthenticator
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TokenAuthenticatorDefinition : Function2<Scope, DefinitionParameters, TokenAuthenticator> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TokenAuthenticator {
        val sharedPreferenceRepository: SharedPreferenceRepository = scope.get()
        val mRestAPIv2: RestTokenV2 = scope.get()
        val cultureConfigurationService: CultureConfigurationService = scope.get()
        val failureHandler: FailureHandler = scope.get()
        // The arguments follow the constructor order, and the explicit local types let each bare
        // get() resolve by that type.
        return TokenAuthenticator(sharedPreferenceRepository,mRestAPIv2,cultureConfigurationService,failureHandler)
    }

}
