/*
 * Gson reads one provider offer into private fields that callers get back through getters only, so
 * the values come from deserialization alone.
 */
package com.peldeto.bouser.mym.rest.mapping;

/**
 * An offer of a service provider (e.g. the valet service).
 */
public class Offer {

    private String offerId;
    private String type;
    private String name;
    private String description;
    private String provider;
    /**
     * pricing and optional are strings, not numbers or booleans, so any conversion is left to the
     * caller.
     */
    private String pricing;
    private String optional;

    public String getOfferId() {
        return offerId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return provider;
    }

    public String getPricing() {
        return pricing;
    }

    public String getOptional() {
        return optional;
    }
}
