/*
 * Result of saving a stored destination, either a Success or a Failed carrying the navigation
 * error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class SaveStoredDestination {
    class Success : SaveStoredDestination()

    class Failed(
            val error: MMXCEANavigationError
    ) : SaveStoredDestination()
}
