package com.obreno.cd2.careasyapps.signals;

import android.util.Log;

/**
 * This is an utility class for control the need of signal status.
 * It provides a timer facility to lock the signal for a specific amount of seconds.
 *
 */
public class CeaStatusSignalTimer {
    
    private static final String TAG = "CeaStatusSignalTimer";
    
    private static final long THOUSAND = 1000L;

    private int secondsLength = 1;
    
    private volatile boolean timingActive;
    
    public CeaStatusSignalTimer(int secondsLength) {
        this.secondsLength = secondsLength;
    }
    
    public boolean isTimingActive() {
        return timingActive;
    }
    
    /**
     * Each call starts a new thread that sets timingActive for secondsLength seconds; overlapping
     * calls share the flag, so the first to finish clears it.
     */
    public void start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                timingActive = true;
                try {
                    // The long constant makes the product long, so a large secondsLength does not
                    // overflow int before the sleep.
                    Thread.sleep(secondsLength * THOUSAND);
                } catch (Exception e) {
                    Log.e(TAG, "Error on CeaStatusSignalTimer thread sleep", e);
                    // Restores the interrupt status that sleep cleared when it was interrupted.
                    Thread.currentThread().interrupt();
                } finally {
                    timingActive = false;
                }
            }
        });
        timingActive = true;
        t.start();
    }

}
