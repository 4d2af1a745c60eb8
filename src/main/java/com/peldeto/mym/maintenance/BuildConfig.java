package com.peldeto.mym.maintenance;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.peldeto.mym.maintenance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mypeugeotReleaseAP";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: mypeugeot
  public static final String FLAVOR_mymarque = "mypeugeot";
  // Fields from product flavor: releaseAP
  public static final String FLAVOR_environment = "releaseAP";
}
