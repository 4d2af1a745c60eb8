/*
 * Optional compatibility value persisted by constant name; renaming a constant breaks valueOf on
 * stored rows.
 */
package com.peldeto.hubapp.interfaces.bo;

public enum EnumCarCompatibility {

    DS3,
    DS4,
    DS5,
    DS,
    CITROEN,
    PEUGEOT;

}
