/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. The outcome of MarketingCloudSdk.init: SUCCESS when the
 * configuration had its required settings and the local stand-in is ready, FAILED otherwise.
 */
package com.salesforce.marketingcloud;

public final class InitializationStatus {

    public enum Status {
        SUCCESS, FAILED
    }

    private final Status status;
    private final String message;

    InitializationStatus(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status status() {
        return status;
    }

    @Override
    public String toString() {
        return "InitializationStatus(" + status + (message == null ? "" : ": " + message) + ")";
    }
}
