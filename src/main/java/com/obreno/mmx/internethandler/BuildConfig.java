package com.obreno.mmx.internethandler;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.internethandler";
    public static final String VERSION_NAME = "2.0.7";

    public BuildConfig() {
    }
}
