package com.base.utils

import android.content.Context

/**
 * Settings helper registered in Koin, built on the application context.
 */
class SettingsUtils(private val context: Context)
