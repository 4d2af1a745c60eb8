package com.obreno.pims.core.tools.extensions

/**
 * This enum used to transfer [Engine] type into a specific module.
 */
enum class Engine {
    BEV,
    PHEV,
    Thermal
}
