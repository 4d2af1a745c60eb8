/*
 * Plain stand-in (stubs/) for Google Tag Manager's Container (play-services-tagmanager), which
 * no registry here serves; the Tag Manager service is not rebuilt. Written from this app's
 * callers: the container the app asked for, as far as it could be had locally — its id and
 * the bytes of the default container shipped in the app's raw resources (no fresh one is ever
 * fetched).
 */
package com.google.android.gms.tagmanager;

public class Container {

    private final String containerId;
    private final byte[] defaultContainer;

    Container(String containerId, byte[] defaultContainer) {
        this.containerId = containerId;
        this.defaultContainer = defaultContainer;
    }

    public String getContainerId() {
        return containerId;
    }

    /** Whether the default container from the app's resources could be read. */
    boolean isDefaultContainerLoaded() {
        return defaultContainer != null;
    }
}
