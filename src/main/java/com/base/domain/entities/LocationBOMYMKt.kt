/*
 * Maps a library LocationBO back to LocationBOMYM field by field, the reverse of
 * LocationBOMYM.toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.location.ilocation.bo.LocationBO

/**
 * A null source becomes the SMARTPHONE constant's name, because LocationBOMYM needs a non-null
 * source.
 */
fun LocationBO.toMyM(): LocationBOMYM =
    LocationBOMYM(
        this.latitude,
        this.longitude,
        this.source ?: EnumSourceMyM.SMARTPHONE.name,
        this.address,
        this.date,
        this.altitude,
        this.country,
        this.postalCode,
        this.city,
        this.street,
        this.streetNumber,
        this.intersection,
        this.positionPQI
    )
