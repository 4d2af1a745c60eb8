/*
 * Provides a single synchronous read of the last location, which may be null.
 */
package com.peldeto.mym.vehicle.domain.repository

import com.base.domain.entities.LocationBOMYM

interface LastMileGuidanceRepository {

    fun getLastLocation(): LocationBOMYM?
}
