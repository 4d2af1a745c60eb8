/*
 * Holds a longitude, latitude and address, and converts to and from the text form that toString
 * produces.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;

/**
 * CeaNavigationLocation to pass information about Location.
 */
public class CeaNavigationLocation {

  private String address;
  private double longitude;
  private double latitude;

  /**
   * CeaNavigationLocation constructor.
   *
   * @param longitude the longitude.
   * @param latitude the latitude.
   * @param address the address.
   */
  public CeaNavigationLocation(double longitude, double latitude, String address) {
    this.longitude = longitude;
    this.latitude = latitude;
    this.address = address;
  }

  /**
   * Return the longitude.
   *
   * @return longitude.
   */
  public double getLongitude() {
    return longitude;
  }

  /**
   * Return the latitude.
   *
   * @return latitude
   */
  public double getLatitude() {
    return latitude;
  }

  /**
   * Return the address.
   *
   * @return address
   */
  public String getAddress() {
    return address;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    // Latitude is written first here, though the constructor takes longitude first, and fromString
    // depends on this order.
    builder.append("latitude_position: ").append(latitude).append(", longitude_position: ")
        .append(longitude).append(", address: ").append(address);

    return builder.toString();
  }

  /**
   * Reverses toString by position, not by label. Each number starts two characters after a colon,
   * skipping ": ", and runs to the next comma. The address is everything after the label that
   * follows. For example, "latitude_position: 40.4, longitude_position: -3.7, address: Main St, 5"
   * gives latitude 40.4, longitude -3.7 and address "Main St, 5". Text that does not fit, such as
   * a missing comma or a non-numeric value, returns null after the stack trace is printed.
   */
  public static CeaNavigationLocation fromString(String locationString) {
    try {
      int firstIndex1 = locationString.indexOf(":");
      int commaIndex1 = locationString.indexOf(",");
      double latitude = Double.parseDouble(
          locationString.substring(firstIndex1 + 2, commaIndex1));

      locationString = locationString.substring(commaIndex1 + 1);
      int firstIndex2 = locationString.indexOf(":");
      int commaIndex2 = locationString.indexOf(",");
      double longitude = Double.parseDouble(
          locationString.substring(firstIndex2 + 2, commaIndex2));

      locationString = locationString.substring(commaIndex2 + 1);
      int firstIndex3 = locationString.indexOf(":");
      String address = locationString.substring(firstIndex3 + 2);

      return new CeaNavigationLocation(longitude, latitude, address);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static CeaNavigationLocation fromHistoryLocation(HistoryLocation historyLocation) {
    return new CeaNavigationLocation(historyLocation.getLongitude(), historyLocation.getLatitude(),
        historyLocation.getAddress());
  }

}
