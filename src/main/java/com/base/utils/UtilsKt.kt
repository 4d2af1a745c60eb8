/*
 * Top-level shortcuts that delegate eligibility and connected-car checks for a UserCarBO to
 * MymUserCarBOEligibility.
 */
@file:JvmName("UtilsKt")

package com.base.utils

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

fun isO2CEligible(userCarBO: UserCarBO) = MymUserCarBOEligibility.isO2CEligible(userCarBO)

fun isConnectedCar(userCarBO: UserCarBO) = MymUserCarBOEligibility.isConnectedCar(userCarBO)
