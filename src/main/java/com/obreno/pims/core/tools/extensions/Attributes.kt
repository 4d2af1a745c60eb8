package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.config.PIMSBrand

/**
 * A package data class to save vin and brand (and engine) of current user
 */
data class Attributes(
    /**
     * Car vin
     */
    var vin: String? = null,
    /**
     * Current user brand
     */
    val brand: PIMSBrand? = null,
    /**
     * Type of engine
     */
    val engine: Engine? = null
)
