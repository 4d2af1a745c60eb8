/*
 * Outcome of an activation check: Success carries the flag and Failed the raw AMError. toString
 * prints the subclass name with its payload.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.authent.AMError

sealed class ActivatedDeviceResult {
    class Success(val isActivated: Boolean) : ActivatedDeviceResult()
    class Failed(val error: AMError) : ActivatedDeviceResult()

    override fun toString(): String = when(this) {
        is Success -> "${javaClass.simpleName}($isActivated)"
        is Failed -> "${javaClass.simpleName}($error)"
    }
}
