/*
 * Result of clearing stored destinations, whose sole outcome carries no payload.
 */
package com.obreno.mmx.mmxceanavigation.model

internal sealed class ClearStoredDestinations {
    class Success() : ClearStoredDestinations()
}
