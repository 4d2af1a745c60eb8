/*
 * Plain stand-in (stubs/) for Google Tag Manager's ContainerHolder (play-services-tagmanager),
 * which no registry here serves; the Tag Manager service is not rebuilt. Written from this
 * app's callers: the result of TagManager.loadContainerPreferFresh — the container and
 * whether its default version could be read from the app's resources.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {

    private final Container container;
    private final Status status;

    ContainerHolder(Container container, Status status) {
        this.container = container;
        this.status = status;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
