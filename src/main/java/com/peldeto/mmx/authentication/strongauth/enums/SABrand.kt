package com.peldeto.mmx.authentication.strongauth.enums

/**
 * Brand of the app, which picks the account realm (introspect) on the server.
 */
enum class SABrand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
