package com.obreno.cd2.careasyapps;

/**
 * Enum for Environment
 */
public enum CeaEnvironment {
    /**
     * Production
     */
    PRODUCTION,
    /**
     * Preproduction
     */
    PREPRODUCTION
}
