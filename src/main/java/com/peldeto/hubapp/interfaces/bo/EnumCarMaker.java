/*
 * Stored by name in the indexed carmaker column and bound as a query filter.
 */
package com.peldeto.hubapp.interfaces.bo;

public enum EnumCarMaker {

    DS,
    CITROEN,
    PEUGEOT,
    PSA,
    OTHER;

}
