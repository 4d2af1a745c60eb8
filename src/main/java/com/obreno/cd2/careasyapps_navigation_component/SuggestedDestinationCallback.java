package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Callback to get a suggested location.
 */
public interface SuggestedDestinationCallback {

  /**
   * Notifies the result location.
   *
   * @param location the suggested location.
   */
  void result(CeaNavigationLocation location);
}
