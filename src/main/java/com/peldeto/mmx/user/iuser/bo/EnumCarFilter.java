package com.peldeto.mmx.user.iuser.bo;

/**
 * Car model filter.
 */
public enum EnumCarFilter {
    /**
     * Only the constant names are defined here; nothing in this file ties them to any models.
     */
    DS3, DS4, DS5
}
