package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Callback used to notify success or errors.
 */
public interface CeaNavigationSimpleCallback {

  /**
   * Notifies success.
   */
  void onSuccess();

  /**
   * Notifies an error.
   */
  void onError(CeaNavigationError error);

}
