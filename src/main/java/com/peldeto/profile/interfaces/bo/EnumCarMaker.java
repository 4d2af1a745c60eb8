/*
 * UserCarBO parcels these by ordinal, so their order is fixed.
 */
package com.peldeto.profile.interfaces.bo;

public enum EnumCarMaker {

    CITROEN, DS, PEUGEOT

}
