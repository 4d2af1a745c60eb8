/*
 * Forwards the navigation privacy setting returned by the navigation library, or its
 * MMXCEANavigationError, to the wrapped callback unchanged, with no mapping of values in either
 * direction.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

internal class GetPrivacyCallback(val callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>) :
    MMXCEAGetPrivacyCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    override fun onSuccess(privacy: MMXCEANavigationPrivacy) {
        callback.onSuccess(privacy)
    }
}
