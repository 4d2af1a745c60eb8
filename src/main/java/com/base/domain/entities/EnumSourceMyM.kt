/*
 * Lists four source kinds as a plain enum with no fields or behaviour.
 */
package com.base.domain.entities

enum class EnumSourceMyM { SMARTPHONE, BTA, SMARTAPPS_V1, SMARTAPPS_V2 }
