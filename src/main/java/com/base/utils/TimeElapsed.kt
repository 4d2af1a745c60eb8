/*
 * Immutable value splitting one duration into months, days, hours, minutes, seconds.
 */
package com.base.utils

data class TimeElapsed(val months: Long, val days: Long, val hours: Long, val minutes: Long, val seconds: Long)
