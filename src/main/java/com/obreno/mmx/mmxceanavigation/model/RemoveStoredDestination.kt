/*
 * Result type for removing a stored destination, where success is the only outcome.
 */
package com.obreno.mmx.mmxceanavigation.model

sealed class RemoveStoredDestination {
    object Success : RemoveStoredDestination()
}
