/*
 * Three-way result for edited mileage input: empty, valid or invalid.
 */
package com.base.domain.entities

enum class EditMileageState{
    EMPTY,
    VALID,
    INVALID
}
