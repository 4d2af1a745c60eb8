package com.obreno.cd2.careasyapps_navigation_component;

import androidx.collection.SparseArrayCompat;

import java.util.EnumSet;

/**
 * All possible navigationErrors.
 */
enum CeaNavigationErrors {

  BAD_FORMAT(30400, "Bad Format"),
  DEVICE_UNAVAILABLE(30410,  "Invalid device"),
  NAVIGATION_UNAVAILABLE(30422, "Navigation not available on this HeadUnit"),
  UNKWNOWN_HEAD_UNIT(30440, "Error trying to recognize HeadUnit"),
  SESSION_NOT_OPENED(30460,  "The requested operation requires a CEA session established"),

  INTERNAL_ERROR(30500, "Internal Error");

  /**
   * Maps each full code (for example 30400) to its entry for getFromCode. Codes must be unique, or
   * the later entry wins.
   */
  private static final SparseArrayCompat<CeaNavigationErrors> LOOKUP = new SparseArrayCompat<>();

  static {
    for (CeaNavigationErrors navigationError : EnumSet.allOf(CeaNavigationErrors.class)) {
      LOOKUP.put(navigationError.getCode(), navigationError);
    }
  }
  private final int code;
  private final String description;
  CeaNavigationErrors(int code, String description) {
    this.code = code;
    this.description = description;
  }
  /**
   * Get the associated {@link CeaNavigationErrors} for the given CEA Code
   * 
   * @param code CEA Code of the error
   * @return Associated {@link com.obreno.cd2.careasyapps_navigation_component.CeaNavigationErrors}
   *        or {@link #INTERNAL_ERROR} if the code is not known
   */
  public static CeaNavigationErrors getFromCode(int code) {
    // Callers pass the code without the 30000 base. For example, 422 maps to
    // NAVIGATION_UNAVAILABLE. Unknown codes map to INTERNAL_ERROR.
    final CeaNavigationErrors navigationError = LOOKUP.get(code + 30000);
    return navigationError != null ? navigationError : INTERNAL_ERROR;
  }
  /**
   * Field getter for code.
   * 
   * @return Returns the code field.
   */
  public int getCode() {
    return code;
  }
  /**
   * Field getter for description.
   * 
   * @return Returns the description field.
   */
  public String getDescription() {
    return description;
  }
}
