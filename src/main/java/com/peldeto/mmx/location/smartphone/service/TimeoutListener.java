package com.peldeto.mmx.location.smartphone.service;

import android.location.LocationListener;

/**
 * A timeout listener.
 */
public interface TimeoutListener {

    /**
     * Handle a location timeout.
     *
     * @param locationListener the location listener which leaded to timeout.
     */
    void onTimeouted(LocationListener locationListener);
}
