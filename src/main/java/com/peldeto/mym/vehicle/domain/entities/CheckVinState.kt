/*
 * Each outcome a VIN check can report, from input validation to brand mismatch.
 */
package com.peldeto.mym.vehicle.domain.entities

enum class CheckVinState {
    VALID,
    INVALID_CHARACTERS,
    INPUT_PROGRESS,
    ALREADY_ADDED,
    DOES_NOT_EXIST,
    EXIST,
    NOT_PART_OF_BRAND_DS,
    NOT_PART_OF_BRAND_VX,
    NOT_PART_OF_BRAND_OP,
    UKNOWN_ERROR;
}
