/*
 * Enumerates three navigation targets: form page, map page, or close.
 */
package com.base.domain.entities

enum class AssistanceNavigateTo {
    FORM_PAGE,
    MAP_PAGE,
    CLOSE
}
