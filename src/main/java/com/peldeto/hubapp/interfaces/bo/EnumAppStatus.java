/*
 * Row status, stored by name; the DAO writes NEW on insert and NORMAL on update.
 */
package com.peldeto.hubapp.interfaces.bo;

public enum EnumAppStatus {

    NEW,
    UPDATED,
    NORMAL;

}
