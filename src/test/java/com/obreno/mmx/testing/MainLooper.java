/*
 * Polls a condition on the test thread, draining queued main-looper tasks between checks, and
 * fails with an AssertionError after 10 s.
 */
package com.obreno.mmx.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a result arrives from the background threads. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no result within 10 s");
            }
            // Runs the tasks posted to the main looper, then sleeps 10 ms so background threads
            // can make progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
