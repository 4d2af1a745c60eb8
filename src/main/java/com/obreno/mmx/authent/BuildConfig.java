package com.obreno.mmx.authent;

public final class BuildConfig {
    public static final boolean DEBUG;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.authent";
    public static final String VERSION_NAME = "3.1.9";

    static {
        DEBUG = Boolean.parseBoolean("true");
    }

    public BuildConfig() {
    }
}
