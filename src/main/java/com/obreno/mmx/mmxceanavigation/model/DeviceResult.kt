/*
 * Device discovery and session outcomes: three payload-free singleton stages, plus an error case
 * carrying data.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

internal sealed class DeviceResult {
    object Found : DeviceResult()
    object Appeared : DeviceResult()
    object SessionOpened : DeviceResult()
    data class Error(val error: MMXCEANavigationError) : DeviceResult()
}
