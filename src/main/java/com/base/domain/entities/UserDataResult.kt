/*
 * Pairs an optional current UserCarMYM with an optional list of deleted ones.
 */
package com.base.domain.entities

data class UserDataResult(
    val userCarMYM: UserCarMYM?,
    val deletedCars: List<UserCarMYM>?
)
