package com.obreno.mmx.authent.enums

/**
 * A manager that an authentication call needs configured.
 */
enum class Required {
    BASIC_AUTH_CVS,
    STRONG_AUTH
}
