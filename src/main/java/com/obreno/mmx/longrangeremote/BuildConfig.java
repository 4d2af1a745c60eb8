package com.obreno.mmx.longrangeremote;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.longrangeremote";
    public static final String VERSION_NAME = "2.2.41";

    public BuildConfig() {
    }
}
