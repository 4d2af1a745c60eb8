/*
 * Marker interface with no members; an implementing class needs no methods.
 */
package com.obreno.cd2.careasyapps.devices;

public interface ICeaDeviceBuildParameters {

}
