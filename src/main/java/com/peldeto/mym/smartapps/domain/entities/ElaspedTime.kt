/*
 * Holds a duration as mutable hours and minutes, both starting at zero.
 */
package com.peldeto.mym.smartapps.domain.entities

data class ElaspedTime(var hours: Long = 0, var minutes: Long = 0)
