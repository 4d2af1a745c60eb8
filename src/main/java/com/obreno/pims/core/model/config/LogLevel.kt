/*
 * Logging levels from none to high, each with a lowercase text value.
 */
package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

enum class LogLevel(override val value: String) : EnumValue {
    None("none"),
    Low("low"),
    Medium("medium"),
    High("high")
}
