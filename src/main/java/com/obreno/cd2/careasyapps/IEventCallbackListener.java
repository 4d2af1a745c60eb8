package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

/**
 * Callback methods for CEA event calls.
 */
public interface IEventCallbackListener extends ICallbackListener {
  /**
   * Method to be call in order to notify the event to the app.
   *
   * @param device   The source of the event.
   * @param ceaEvent The event notified.
   */
  void ceaEvent(CeaDevice device, CeaEvent ceaEvent);
}
