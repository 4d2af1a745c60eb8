package com.peldeto.mmx.user.iuser.bo;

/**
 * Dealer type
 */
public enum EnumTypeDealer {
    /**
     * Two dealer types; only the constant names are defined here.
     */
    VN, APV
}
