package com.peldeto.mym.assistance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldeto.mym.assistance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mypeugeotReleaseAP";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from product flavor: mypeugeot
  public static final String FLAVOR_mymarque = "mypeugeot";
  // Field from product flavor: releaseAP
  public static final String FLAVOR_environment = "releaseAP";
}
