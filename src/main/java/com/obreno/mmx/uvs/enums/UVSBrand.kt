package com.obreno.mmx.uvs.enums

/**
 * Brand whose vehicle steps are read.
 */
enum class UVSBrand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
