/*
 * Declares two fixed preferred-dealer status constants, D and L.
 */
package com.peldeto.profile.interfaces.bo;

public enum EnumDealerPreferredStatus {

    D, L

}
