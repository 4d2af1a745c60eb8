package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Public listener for navigation events.
 */
public interface CeaNavigationCallback {

  /**
   * Notifies the end of the initialization process.
   */
  void initCompleted();

  /**
   * Notifies whether the navigation service is enabled.
   *
   * @param serviceEnabled the service status.
   */
  void navigationEnabled(boolean serviceEnabled);

  /**
   * Notifies an error.
   *
   * @param ceaNavigationError the navigation error
   */
  void onError(CeaNavigationError ceaNavigationError);

  /**
   * Notifies the Geofencing inner/outer status.
   *
   * @param status either true to notify GPS location inside geofence, false otherwise.
   */
  void notifyInnerGeofencing(boolean status);

  /**
   * Updates the value of ETA in seconds.
   *
   * @param value the ETA value updated.
   */
  void etaValueUpdateInSeconds(int value);

  /**
   * Notifies the new stage (current or next)
   *
   * @param address address of the stage
   */
  void notifyNewStage(String address);
}
