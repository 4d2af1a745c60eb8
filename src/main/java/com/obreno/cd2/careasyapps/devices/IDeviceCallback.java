package com.obreno.cd2.careasyapps.devices;

/**
 * This interface is to be used to expose devices connection related callbacks. It is meant to be extended
 * in order to support the different devices needed callbacks.
 *
 */
public interface IDeviceCallback<T extends Device> {

}
