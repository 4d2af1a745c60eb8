package com.obreno.cd2.careasyapps_navigation_component;

import java.util.List;
import java.util.Map;

/**
 * Callback to get a response from POI and Contacts search querys.
 */
public interface CeaNavigationQueryCompletionCallback {

  /**
   * Notifies the result.
   *
   * @param resultUpdated Map Key(name(POI)/label(Contacts)) Value(List of Positions).
   * @param addressAndName Map Key(Name(Contacts)/Label) Value(Address).
   */
  void onResult(final Map<String, List<CeaNavigationLatLong>> resultUpdated,
      final Map<String, String> addressAndName);

  /**
   * Notifies an error.
   *
   * @param error error info.
   */
  void onError(CeaNavigationError error);
}
