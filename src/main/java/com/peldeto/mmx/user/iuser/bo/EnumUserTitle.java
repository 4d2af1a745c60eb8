package com.peldeto.mmx.user.iuser.bo;

/**
 * Available user titles
 */
public enum EnumUserTitle {
    /**
     * UNKNOWN comes first, so it is the title with ordinal zero.
     */
    UNKNOWN, MR, MRS, MISS, OTHER, MS
}
