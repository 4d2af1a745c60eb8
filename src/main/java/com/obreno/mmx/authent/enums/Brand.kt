package com.obreno.mmx.authent.enums

/**
 * Brand whose accounts the authentication manager signs in.
 */
enum class Brand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
