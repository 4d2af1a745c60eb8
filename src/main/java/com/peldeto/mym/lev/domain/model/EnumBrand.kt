/*
 * Names five vehicle brands as plain constants carrying no data or behaviour.
 */
package com.peldeto.mym.lev.domain.model

enum class EnumBrand {
    CITROEN,
    PEUGEOT,
    OPEL,
    DS,
    VAUXHALL,
}
