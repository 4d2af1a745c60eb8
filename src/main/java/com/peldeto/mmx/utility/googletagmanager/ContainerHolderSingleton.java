package com.peldeto.mmx.utility.googletagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the last Tag Manager container holder GTMService loaded, so the container stays referenced
 * (and refreshed by Tag Manager) for the life of the process.
 */
public final class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static synchronized void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
