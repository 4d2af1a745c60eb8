/*
 * Adds an embedded trips payload, held in one field with accessors, to the inherited return code.
 */
package com.obreno.mmx.bigdataconnector.api.responses;

public class TripsResponse extends BdBaseResponse {
    private TripsEmbededResponse _embedded;

    public TripsEmbededResponse get_embedded() {
        return _embedded;
    }

    public void set_embedded(TripsEmbededResponse _embedded) {
        this._embedded = _embedded;
    }
}
