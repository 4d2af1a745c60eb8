/*
 * Declares three fixed car filter constants.
 */
package com.peldeto.profile.interfaces.bo;

public enum EnumCarFilter {

    DS3, DS4, DS5

}
