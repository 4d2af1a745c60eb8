package com.peldeto.bouser.interfaces.bo;

/**
 * Dealer kinds; VN and APV are the only two values, so a switch over this type needs just these
 * cases.
 */
public enum EnumTypeDealer
{
    /**
     * VN DEALER
     */
    VN,
    /**
     * APV DEALER
     */
    APV
}
