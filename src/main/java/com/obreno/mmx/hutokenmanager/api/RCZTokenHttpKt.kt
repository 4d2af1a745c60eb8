/*
 * Holds the Bearer prefix that RCZTokenHttp prepends to CVS tokens.
 */
@file:JvmName("RCZTokenHttpKt")

package com.obreno.mmx.hutokenmanager.api

const val BEARER = "Bearer "
