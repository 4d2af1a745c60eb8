/*
 * Ties each constant to a fixed UUID string; getUUIDforBrand parses it with UUID.fromString on
 * every call, so each call returns a new UUID instance.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

import java.util.UUID;

public enum UUIDFromBrand {

    CITROEN("9c550132-03eb-11e7-93ae-92361f002671"),
    PEUGEOT("9c551414-03eb-11e7-93ae-92361f002671"),
    VAUXHALL("9c552e2a-03eb-11e7-93ae-92361f002671"),
    OPEL("9c552b31-03eb-11e7-93ae-92361f002671"),
    DS("9c551698-03eb-11e7-93ae-92361f002671");

    private String uuid;

    UUIDFromBrand(String uuid){
        this.uuid = uuid;
    }

    public UUID getUUIDforBrand(){
        return UUID.fromString(uuid);
    }

}
