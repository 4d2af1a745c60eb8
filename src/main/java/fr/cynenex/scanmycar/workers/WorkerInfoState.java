/*
 * Holds one atomic flag that records whether an insufficient-space failure has been seen.
 */
package fr.cynenex.scanmycar.workers;

import java.util.concurrent.atomic.AtomicBoolean;

public class WorkerInfoState {

    public AtomicBoolean isInsufficientSpaceFound = new AtomicBoolean(false);

    public WorkerInfoState() {}
}
