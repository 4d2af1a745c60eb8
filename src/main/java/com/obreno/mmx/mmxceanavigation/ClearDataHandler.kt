/*
 * Receives a ClearStoredDestinations result as a function value and discards it without reading
 * any of it.
 */
package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations

internal object ClearDataHandler : (ClearStoredDestinations) -> Unit {
    override fun invoke(destinations: ClearStoredDestinations) {
        // The result is ignored.
    }
}
