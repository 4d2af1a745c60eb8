/*
 * Constants for the navigation component: its name, the vehicle signal names, the preference file
 * and preference keys, and a prebuilt device-not-found error.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

internal const val COMPONENT_NAME = "MMXCEANavigation"

internal const val SIGNAL_VIN = "CEA.Configuration.VIN"
internal const val SIGNAL_SUPPORTED_VERSION = "CEA.Protocol.SupportedVersions"
internal const val SIGNAL_SEND_DESTINATION = "CEA.Navigation.GPSDestination"

internal const val PREF_KEY_DESTINATIONS = "destinations"

internal const val PREFERENCE_FILE = "mmxceanavigation_preferences"

internal const val PREF_KEY_ALLOW_SERVICE = "allow-service"
internal const val PREF_KEY_MUST_START_SERVICE = "valid-device"
internal const val PREF_KEY_ENVIRONMENT = "environment"

internal const val PREF_KEY_NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE"
internal const val PREF_KEY_NOTIFICATION_TEXT = "PREF_NOTIFICATION_CONTENT"

/**
 * Built once when the file loads, with code 404. It differs from deviceNotFoundError in
 * ErrorExtensions.kt, which is SmartPhoneNotPaired.
 */
internal val DeviceNotFoundError = MMXCEANavigationError.CEAError(404, "Device has not been found")
