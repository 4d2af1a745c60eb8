package com.peldeto.mmx.tcu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.3";
  public static final String LIBRARY_PACKAGE_NAME = "com.peldeto.mmx.tcu";
}
