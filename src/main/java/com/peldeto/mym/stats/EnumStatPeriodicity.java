package com.peldeto.mym.stats;

/** The length of the period that one bar of a statistics chart covers. */
public enum EnumStatPeriodicity {
    HOUR, DAY, MONTH, YEAR
}
