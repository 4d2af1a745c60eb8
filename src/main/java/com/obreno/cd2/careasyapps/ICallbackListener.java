package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

/**
 * Callback methods for CEA service calls.
 */
public interface ICallbackListener {
  /**
   * Notifies the result of for a {@link com.obreno.cd2.careasyapps.devices.CeaDevice} to the
   * callback listener.
   */
  void result(CeaDevice result, Map<String, Object> callback);

  /**
   * Notifies the error of for a {@link com.obreno.cd2.careasyapps.devices.CeaDevice} to the
   * callback listener.
   */
  void error(CeaDevice result, CeaError error);
}
