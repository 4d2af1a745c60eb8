/*
 * Declares two internal string constants for the storage package: a key separator and an alias
 * name.
 */
package com.obreno.mmx.basicauthcvs.storage

internal const val KEY_SEPARATOR : String      = "_"
internal const val ALIAS        : String       = "alias"
