package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.colon.models.ColonError;

/**
 * Navigation error object.
 */
public class CeaNavigationError {
  private int code;
  private String description;

  /**
   * Constructor.
   *
   * Creates a {@link CeaNavigationError} from a {@link CeaNavigationErrors}
   * @param navigationError navigationError
   */
  CeaNavigationError(CeaNavigationErrors navigationError) {
    this.code = navigationError.getCode();
    this.description = navigationError.getDescription();
  }

  /**
   * Constructor.
   *
   * @param navigationError navigationError
   * @param description     description
   */
  CeaNavigationError(CeaNavigationErrors navigationError, String description) {
    this.code = navigationError.getCode();
    this.description = description;
  }

  /**
   * Creates and returns a {@link CeaNavigationError} from a {@link ColonError}
   * @param colonError the colon error
   * @return a CeaNavigationError
   */
  static CeaNavigationError fromColonError(ColonError colonError) {
    // The ColonError code is kept as it is, with no mapping through CeaNavigationErrors.
    return new CeaNavigationError(colonError.getCode(), colonError.getMessage());
  }

  /**
   * Constructor.
   *
   * @param code code
   * @param description description
   */
  public CeaNavigationError(int code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * Returns the navigationError code.
   * @return the code.
   */
  public int getCode() {
    return code;
  }

  /**
   * Returns the navigationError description.
   * @return the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the navigationError description.
   * @param description the description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("CeaNavigationError{");
    sb.append("code=").append(code);
    sb.append(", description='").append(description).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
