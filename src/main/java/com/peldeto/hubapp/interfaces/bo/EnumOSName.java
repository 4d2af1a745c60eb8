/*
 * Target platform, stored by constant name and restored with valueOf when read.
 */
package com.peldeto.hubapp.interfaces.bo;

public enum EnumOSName {

    ANDROID,
    IOS;

}
