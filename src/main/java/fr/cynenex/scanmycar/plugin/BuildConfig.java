package fr.cynenex.scanmycar.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "fr.cynenex.scanmycar.plugin";
  public static final String LIBRARY_PACKAGE_NAME = "fr.cynenex.scanmycar.plugin";
  public static final String BUILD_TYPE = "release";
public static final String FLAVOR = "peugeot";
public static final int VERSION_CODE = 1;
public static final String VERSION_NAME = "1.0";
}
