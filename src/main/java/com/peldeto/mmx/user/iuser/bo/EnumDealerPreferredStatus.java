package com.peldeto.mmx.user.iuser.bo;

/**
 * Dealer Preferred Status
 */
public enum EnumDealerPreferredStatus {
    /**
     * Same two letters as EnumCarStatus, but a separate type, so values do not convert between
     * them.
     */
    D, L
}
