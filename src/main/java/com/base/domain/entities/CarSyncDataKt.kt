/*
 * Turns a Boolean into an integer flag: true gives 1, false gives 0.
 */
@file:JvmName("CarSyncDataKt")

package com.base.domain.entities

fun Boolean.getRefreshSamsCache(): Int {
    return if (this) 1 else 0
}
