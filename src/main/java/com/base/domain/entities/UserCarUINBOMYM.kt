/*
 * Holds one head-unit record of a car as a domain value in which only vin can be reassigned, and
 * converts it back into the backend UserCarUINBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

data class UserCarUINBOMYM(
    /**
     * Vin of the car
     */
    var vin: String,

    val uin: String?,

    val hwRefNum: String?,

    val swType: String?,

    val tcuModel: String?,

    val tcuRegion: String?,

    val tcuRelease: String?,

    val swVersion: String?,

    val protocol: String?
) {
    /**
     * Copies all nine fields into a fresh UserCarUINBO; the labelled this refers to the data
     * class, not the new object.
     */
    fun toMMX() = UserCarUINBO().apply {
        vin = this@UserCarUINBOMYM.vin
        uin = this@UserCarUINBOMYM.uin
        hwRefNum = this@UserCarUINBOMYM.hwRefNum
        swType = this@UserCarUINBOMYM.swType
        tcuModel = this@UserCarUINBOMYM.tcuModel
        tcuRegion = this@UserCarUINBOMYM.tcuRegion
        tcuRelease = this@UserCarUINBOMYM.tcuRelease
        swVersion = this@UserCarUINBOMYM.swVersion
        protocol = this@UserCarUINBOMYM.protocol
    }
}
