/*
 * Names the two pages that keep-track navigation can target: map or help.
 */
package com.peldeto.mym.assistance.domain.entities

enum class KeepTrackNavigateTo {
    MAP_PAGE,
    HELP_PAGE
}
