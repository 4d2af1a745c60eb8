package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Callback to get a navigation status and the location object.
 */
public interface NavigationStatusCallback {

  /**
   * Notifies the result location and status.
   *
   * @param ceaNavigationLocation the navigation location.
   * @param ceaNavigationStatus   the navigation status.
   */
  void result(CeaNavigationLocation ceaNavigationLocation, CeaNavigationStatus ceaNavigationStatus);

  /**
   * Notifies an error.
   *
   * @param error error info.
   */
  void error(CeaNavigationError error);
}
