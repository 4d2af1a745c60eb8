package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy

/**
 * CEA Navigation Get privacy callback interface
 */
interface MMXCEAGetPrivacyCallback: BaseCallback {

    /**
     * Triggered in onSuccess with privacy enum
     *
     * @param privacy privacy
     */
    fun onSuccess(privacy: MMXCEANavigationPrivacy)
}
