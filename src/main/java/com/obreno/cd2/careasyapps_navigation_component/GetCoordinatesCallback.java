package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Callback to get coordinates from labels.
 */

public interface GetCoordinatesCallback {

  /**
   * Notifies the result location.
   *
   * @param navigationLocation the {@link CeaNavigationLocation}.
   */
  void result(CeaNavigationLocation navigationLocation);

  /**
   * Notifies an error.
   *
   * @param error error info.
   */
  void error(CeaNavigationError error);
}
