package com.peldeto.mmx.car.protocol.strategy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.peldeto.mmx.car.protocol.strategy";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.1.23";

  public BuildConfig() {
  }
}
