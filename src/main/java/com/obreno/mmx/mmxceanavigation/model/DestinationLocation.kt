/*
 * Outcome of a destination location request: a public navigation status on success, or an error on
 * failure.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus

internal sealed class DestinationLocation {
    class Success(val status: MMXCEANavigationStatus) : DestinationLocation()
    class Failed(val error: MMXCEANavigationError) : DestinationLocation()
}
