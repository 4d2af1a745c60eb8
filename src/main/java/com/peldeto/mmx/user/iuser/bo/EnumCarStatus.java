package com.peldeto.mmx.user.iuser.bo;

/**
 * Car status
 */
public enum EnumCarStatus {
    /**
     * Two one-letter statuses with no further meaning given by this enum.
     */
    D, L
}
