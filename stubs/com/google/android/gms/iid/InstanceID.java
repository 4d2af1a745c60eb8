/*
 * Plain stand-in (stubs/) for Google's Instance ID client (play-services-iid), which no
 * registry here serves; the Google Cloud Messaging service is not rebuilt. Written from this
 * app's callers: no token can be had without that service, so getToken throws the IOException
 * the callers already handle, and deleteToken has nothing to delete.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    /** The message of the IOException thrown when no token can be had. */
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new InstanceID(app != null ? app : context);
        }
        return instance;
    }

    /** @throws IOException always: there is no messaging service to issue a token */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }

    /** No token was ever issued, so there is none to delete. */
    public void deleteToken(String authorizedEntity, String scope) throws IOException {
    }
}
