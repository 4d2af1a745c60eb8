package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.pims.core.providers.base.BaseComponentProvider

/**
 * Subscription provider backed by the authentication manager.
 */
class SubscribeProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider()
