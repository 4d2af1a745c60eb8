/*
 * Response type whose toString shows only the errors inherited from AbstractResponse.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.base.data.datasources.boModels.AbstractResponse;

public class AddVehicleResponse extends AbstractResponse {

    @Override
    public String toString() {
        return "AddVehicleResponse [Error=" + getErrors() +"]";
    }

}
