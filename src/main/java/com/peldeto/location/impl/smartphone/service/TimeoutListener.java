package com.peldeto.location.impl.smartphone.service;

import android.location.LocationListener;

/**
 * Timeout listener.
 * Use it in order to handle timeouts.
 *
 */
public interface TimeoutListener {

    /**
     * Called when time is out for a specific {@link LocationListener}
     * @param sender Sender who timed out.
     */
    void onTimeouted(LocationListener sender);

}
