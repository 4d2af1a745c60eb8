/*
 * Stand-in (stubs/) for Couchbase Lite's CouchbaseLite.init, which the served
 * couchbase-lite-android 2.1.2 does not have (the rest of Couchbase Lite stays the served
 * library). Written from this app's callers. In 2.1.2 there is nothing to set up globally
 * (each DatabaseConfiguration takes the Context itself), so init checks and keeps the
 * application context, once; later calls change nothing.
 */
package com.couchbase.lite;

import android.content.Context;

public final class CouchbaseLite {

    private static volatile Context context;

    private CouchbaseLite() {
    }

    /** @throws IllegalArgumentException when {@code ctx} is null */
    public static void init(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (context == null) {
            synchronized (CouchbaseLite.class) {
                if (context == null) {
                    Context app = ctx.getApplicationContext();
                    context = app != null ? app : ctx;
                }
            }
        }
    }
}
