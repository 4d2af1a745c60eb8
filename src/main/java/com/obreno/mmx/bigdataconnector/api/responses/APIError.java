/*
 * Carries an error reply decoded by Gson, which maps the annotated JSON keys onto private fields;
 * having no setters, the class leaves filling them to Gson.
 */
package com.obreno.mmx.bigdataconnector.api.responses;

import com.google.gson.annotations.SerializedName;

public class APIError {

    @SerializedName("error")
    private String error;
    @SerializedName("error_description")
    private String errorDescription;


    /**
     * @return The error
     */
    public String getError() {
        return error;
    }

    /**
     * @return The errorDescription
     */
    public String getErrorDescription() {
        return errorDescription;
    }
}
