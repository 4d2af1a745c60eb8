/*
 * Outcome of resolving a destination intent: a non-null location paired with an internal status,
 * or an error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.InternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

internal sealed class DestinationIntent{
    class Success(
        val location: MMXCEANavigationLocation,
        val status: InternalNavigationStatus
    ) : DestinationIntent()
    class Failed(val error: MMXCEANavigationError) : DestinationIntent()
}
