package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * The value strings are camel case, "appLaunch", and differ from the constant names.
 */
enum class LogNewFile(override val value: String) : EnumValue {
    Duration("duration"), // A file is kept alive for a set duration before creating a new one
    AppLaunch("appLaunch") // A file is kept alive for the entire application session
}
