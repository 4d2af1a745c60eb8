/*
 * Outcome of a coordinates lookup: a success holding a nullable location, or an error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

internal sealed class Coordinates{
    class Success(val location: MMXCEANavigationLocation?) : Coordinates()
    class Failed(val error: MMXCEANavigationError) : Coordinates()

}
