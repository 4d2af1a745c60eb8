package com.obreno.mmx.basicauthcvs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.basicauthcvs";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.0.5";
}
