/*
 * Gives the two door states, lock and unlock, with their EnumValue strings.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class DoorState(override val value: String) : EnumValue {
    Unlock("unlock"),
    Lock("lock");
}
