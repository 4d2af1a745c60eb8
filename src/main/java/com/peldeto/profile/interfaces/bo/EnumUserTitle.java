/*
 * Declares five title constants, starting with UNKNOWN.
 */
package com.peldeto.profile.interfaces.bo;

public enum EnumUserTitle {

    UNKNOWN, MR, MRS, MISS, OTHER

}
