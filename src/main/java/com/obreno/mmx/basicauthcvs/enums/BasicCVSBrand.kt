package com.obreno.mmx.basicauthcvs.enums

/**
 * Brand whose accounts the basic authentication (CVS) server holds.
 */
enum class BasicCVSBrand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
