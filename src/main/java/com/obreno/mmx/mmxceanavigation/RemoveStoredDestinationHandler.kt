package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination

/**
 * Receives the result of a stored destination removal and ignores it.
 *
 */
internal object RemoveStoredDestinationHandler : (RemoveStoredDestination) -> Unit {

    /**
     * Does nothing with the removal result, so a failed removal is never reported.
     */
    override fun invoke(destination: RemoveStoredDestination) {

    }
}
