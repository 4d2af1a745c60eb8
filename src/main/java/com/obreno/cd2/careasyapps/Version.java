/*
 * Represents a dotted numeric version string and orders versions part by part as integers,
 * treating missing trailing parts as zero so "1.2" compares equal to "1.2.0". The constructor
 * rejects null and any text other than digit groups separated by single dots. equals delegates to
 * compareTo, and hashCode normalizes the parts so that versions which compare equal hash alike.
 */
package com.obreno.cd2.careasyapps;

public class Version implements Comparable<Version> {

  private String currentVersion;

  /**
   * Class constructor specifying a new version
   *
   * @param currentVersion Version as a string
   */
  public Version(String currentVersion) {
    if (currentVersion == null) {
      throw new IllegalArgumentException("Version can not be null");
    }
    // The pattern allows no empty parts, so each piece produced by split is a non-empty digit
    // string.
    if (!currentVersion.matches("[0-9]+(\\.[0-9]+)*")) {
      throw new IllegalArgumentException("Invalid currentVersion format");
    }
    this.currentVersion = currentVersion;
  }

  /**
   * Returns the version string.
   *
   * @return current version as a string
   */
  public final String get() {
    return this.currentVersion;
  }

  @Override
  public int compareTo(Version that) {
    if (that == null) {
      return 1;
    }
    String[] thisParts = this.get().split("\\.");
    String[] thatParts = that.get().split("\\.");
    int length = Math.max(thisParts.length, thatParts.length);
    for (int i = 0; i < length; i++) {
      // Example: "1.10" against "1.9.5" reaches 10 > 9 at index 1 and returns 1 without reading
      // the third part.
      int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
      int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
      if (thisPart < thatPart) {
        return -1;
      }
      if (thisPart > thatPart) {
        return 1;
      }
    }
    return 0;
  }

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(Object that) {
    return this == that
        || isValidVersionObject(that) && this.compareTo((Version) that) == 0;
  }

  private boolean isValidVersionObject(Object that) {
    if (that == null) {
      return false;
    }
    // Requires the exact same class, so an instance of a subclass never equals a plain Version.
    return (this.getClass() == that.getClass());
  }

  @Override
  public int hashCode() {
    // Hashes the parts without leading zeros and without trailing zero parts, so "1.0" and "1"
    // hash alike.
    String[] parts = currentVersion.split("\\.");
    int end = parts.length;
    while (end > 0 && parts[end - 1].matches("0+")) {
      end--;
    }
    int hash = 1;
    for (int i = 0; i < end; i++) {
      // The lookahead keeps one digit, so a middle "00" becomes "0" and "1.00.2" hashes like
      // "1.0.2".
      hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
    }
    return hash;
  }
}
