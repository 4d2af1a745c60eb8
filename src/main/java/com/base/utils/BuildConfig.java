package com.base.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.base.utils";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mypeugeotReleaseAP";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR_mymarque = "mypeugeot";
  public static final String FLAVOR_environment = "releaseAP";
}
