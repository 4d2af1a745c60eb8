package com.obreno.mmx.rczconnector.enums

/**
 * Whether a preconditioning program is activated.
 */
enum class PrecondProgramState {
    ACTIVATED
}
