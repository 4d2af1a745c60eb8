package com.peldeto.mym.stats;

/** Defines the main statistics categories */
public enum EnumTypeData {
    /**
     * The order of values matters wherever ordinal() is used.
     */
    DISTANCE, DURATION, FUEL_COST, AVERAGE_CONSUMPTION
}
