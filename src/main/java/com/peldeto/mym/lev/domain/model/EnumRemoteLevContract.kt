/*
 * Holds the two contract states, ACTIVE and INACTIVE, with no extra data.
 */
package com.peldeto.mym.lev.domain.model

enum class EnumRemoteLevContract {
    ACTIVE,
    INACTIVE
}
