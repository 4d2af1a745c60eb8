/*
 * Holds the day threshold used by the rating prompt check.
 */
package com.base.domain.usecases

internal const val MIN_DAYS_COUNT = 4
