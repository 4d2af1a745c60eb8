/*
 * Result of a stored-destination lookup, where Success may carry a null destination and Failed
 * carries a navigation error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class StoredDestinationUserVin {
    class Success(
            val destination: MMXCEANavigationLocation?
    ) : StoredDestinationUserVin()

    class Failed(
            val error: MMXCEANavigationError
    ) : StoredDestinationUserVin()
}
