package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Enumeration values to be used as index returned within {@link
 * NavigationStatusCallback#result(CeaNavigationLocation, CeaNavigationStatus)}
 */
public enum CeaNavigationStatus {

  /**
   * PENDING is the initial state of a CeaNavigationStage.
   */
  PENDING,
  CURRENT,
  FINISHED,
  SENT,

  NOT_AVAILABLE,

  STORE
}
