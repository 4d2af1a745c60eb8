package com.obreno.cd2.careasyapps;

import java.util.Map;

/**
 * Callback methods for CEA service calls.
 */
public interface IBasicCallbackListener {
  /**
   * Notifies the result to the callback listener.
   */
  void result(Map<String, Object> result);

  /**
   * Notifies the error to the callback listener.
   */
  void error(CeaError error);
}
