/*
 * Groups device identification and software fields as nullable strings that default to null, so
 * callers may set any subset.
 */
package com.peldeto.mmx.tcu.interactors.models

data class Device(
        val uin: String? = null,
        val hwRefNum: String? = null,
        val swType: String? = null,
        val tcuModel: String? = null,
        val tcuRegion: String? = null,
        val tcuRelease: String? = null,
        val swVersion: String? = null,
        val protocol: String? = null
)
