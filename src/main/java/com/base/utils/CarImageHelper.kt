package com.base.utils

import android.content.Context

/**
 * Car picture helper that the car data source receives from Koin, built on the application context.
 */
class CarImageHelper(private val context: Context)
