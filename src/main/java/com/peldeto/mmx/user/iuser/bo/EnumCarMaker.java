package com.peldeto.mmx.user.iuser.bo;

/**
 * List of available car makers
 */
public enum EnumCarMaker {
    /**
     * Order matters: UserCarBO parcels a car maker by its ordinal, so new constants go at the end.
     */
    CITROEN, DS, PEUGEOT
}
