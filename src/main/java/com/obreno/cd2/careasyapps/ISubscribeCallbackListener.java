package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

/**
 * Callback methods for CEA susbcribe calls.
 */
public interface ISubscribeCallbackListener extends ICallbackListener {
  /**
   * Method to be called in order to notify to the source.
   *
   * @param source The device notifying.
   */
  public void success(CeaDevice source);
}
