/*
 * Moves head-unit data from a Device into the domain UserCarUINMyM, and from there into the
 * backend UserCarUINBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

/**
 * The vin and uin come from the caller, not the device; the other seven fields are copied from the
 * Device.
 */
fun Device.toUserCarUINMyM(carUin: String, carVin: String): UserCarUINMyM = UserCarUINMyM(
    vin = carVin,
    uin = carUin,
    hwRefNum = hwRefNum,
    swType = swType,
    tcuModel = tcuModel,
    tcuRegion = tcuRegion,
    tcuRelease = tcuRelease,
    swVersion = swVersion,
    protocol = protocol
)

/**
 * Inside apply, plain names resolve to the new UserCarUINBO, so this@toMMX reads the receiver.
 */
fun UserCarUINMyM.toMMX() = UserCarUINBO().apply {
    vin = this@toMMX.vin
    uin = this@toMMX.uin
    hwRefNum = this@toMMX.hwRefNum
    swType = this@toMMX.swType
    tcuModel = this@toMMX.tcuModel
    tcuRegion = this@toMMX.tcuRegion
    tcuRelease = this@toMMX.tcuRelease
    swVersion = this@toMMX.swVersion
    protocol = this@toMMX.protocol
}
