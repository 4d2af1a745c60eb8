package com.obreno.mmx.basicauthcvs.enums

/**
 * Base URL of the CVS server for each environment and brand, named "<env>_<brand>". The hosts are
 * placeholders: a run points an entry at its own server by setting envUrl before the manager is
 * built.
 */
enum class BasicCVSUrl(var envUrl: String) {
    PROD_PEUGEOT("https://cvs.peugeot.example"),
    PROD_CITROEN("https://cvs.citroen.example"),
    PROD_DS("https://cvs.ds.example"),
    PROD_OPEL("https://cvs.opel.example"),
    PROD_VAUXHALL("https://cvs.vauxhall.example"),
    PREPROD_PEUGEOT("https://cvs-preprod.peugeot.example"),
    PREPROD_CITROEN("https://cvs-preprod.citroen.example"),
    PREPROD_DS("https://cvs-preprod.ds.example"),
    PREPROD_OPEL("https://cvs-preprod.opel.example"),
    PREPROD_VAUXHALL("https://cvs-preprod.vauxhall.example")
}
