package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Callback to get a navigation status.
 */

public interface NavigationSimpleStatusCallback {

  /**
   * Notifies the result status.
   *
   * @param ceaNavigationStatus navigation status.
   */
  void result(final CeaNavigationStatus ceaNavigationStatus);

  /**
   * Notifies an error.
   *
   * @param error error info.
   */
  void error(CeaNavigationError error);
}
