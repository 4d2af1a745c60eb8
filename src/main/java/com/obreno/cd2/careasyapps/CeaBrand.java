package com.obreno.cd2.careasyapps;

/**
 * Enum for Brand
 */
public enum  CeaBrand {
    /**
     * Peugeot
     */
    PEUGEOT,
    /**
     * Citroen
     */
    CITROEN,
    /**
     * DS
     */
    DS,
    /**
     * Opel
     */
    OPEL,
    /**
     * Vauxhall
     */
    VAUXHALL,
    ALL;
}
