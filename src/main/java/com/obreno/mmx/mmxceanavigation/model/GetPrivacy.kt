/*
 * Outcome of reading the privacy setting: the privacy value on success, or a navigation error on
 * failure.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy

internal sealed class GetPrivacy {
    class Success(val privacy: MMXCEANavigationPrivacy) : GetPrivacy()
    class Failed(val error: MMXCEANavigationError) : GetPrivacy()
}
