package com.peldeto.mym.tmts;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.peldeto.mym.tmts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mypeugeotReleaseAP";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR_environment = "releaseAP";
  public static final String FLAVOR_mymarque = "mypeugeot";
}
