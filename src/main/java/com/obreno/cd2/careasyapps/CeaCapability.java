package com.obreno.cd2.careasyapps;

/**
 * Enum for a filter by capability in discovery
 */
public enum CeaCapability {
    /**
     * Smart Apps
     */
    SMART_APPS
}
