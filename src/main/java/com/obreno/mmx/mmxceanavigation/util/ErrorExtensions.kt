/*
 * Converts authentication-layer HUTError values into this component's MMXCEANavigationError. It
 * also defines the error returned when a request needs a head unit and none is connected.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * The when has no else branch, so it must cover every HUTError case. A new HUTError case will not
 * compile until it is mapped here. Payloads such as status, body, name, detail and root are passed
 * through unchanged.
 */
internal fun HUTError.toMMXCeaNavError(): MMXCEANavigationError {
    return when (this) {
        is HUTError.ServerError -> MMXCEANavigationError.ServerError(status, body)
        HUTError.CertificatePinningFailed -> MMXCEANavigationError.CertificatePinningFailed
        HUTError.NeedStrongAuth -> MMXCEANavigationError.NeedStrongAuth
        HUTError.NeedBasicAuth -> MMXCEANavigationError.NeedBasicAuthentication
        HUTError.NetworkFailed -> MMXCEANavigationError.NetworkError
        is HUTError.MissingParams -> MMXCEANavigationError.MissingParams(name)
        is HUTError.InvalidParams -> MMXCEANavigationError.InvalidParams(name)
        is HUTError.Unknown -> MMXCEANavigationError.UnknownError(detail)
        HUTError.Timeout -> MMXCEANavigationError.Timeout
        is HUTError.ComponentError -> MMXCEANavigationError.ComponentError(root)
        // AuthentNotConfigured carries no data, so the missing component's name is fixed here.
        HUTError.AuthentNotConfigured -> MMXCEANavigationError.NotConfigured("AuthentManager")
    }
}

/**
 * A request that needs the head unit while none is connected fails with this error.
 */
internal val deviceNotFoundError: MMXCEANavigationError = MMXCEANavigationError.SmartPhoneNotPaired
