package com.obreno.cd2.careasyapps;

/**
 * Callback methods for CEA service calls.
 */
public interface ICeaConnectionCallback {

  /**
   * Notifies the callback of the error.
   *
   * @param error The error to be notified.
   */
  void error(CeaError error);
}
