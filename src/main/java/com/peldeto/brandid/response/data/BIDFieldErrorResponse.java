/*
 * Gson maps the reply's "fields" object into an insertion-ordered map of field name to error code.
 * getFields turns each entry into a BIDFieldError, in map order, and builds a fresh list on every
 * call. A missing "fields" object gives an empty list rather than null, so callers can iterate
 * without a check.
 */
package com.peldeto.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BIDFieldErrorResponse extends BIDBaseResponse{
    @SerializedName("fields")
    private LinkedTreeMap<String, String> fieldLinkedTreeMap;

    public List<BIDFieldError> getFields() {
        // A new list per call means callers can change it without touching the parsed map.
        List<BIDFieldError> fieldErrorList = new ArrayList<>();
        if (null != fieldLinkedTreeMap) {
            for (Map.Entry<String, String> entry : fieldLinkedTreeMap.entrySet()) {
                String key = entry.getKey();
                String errorCode = entry.getValue();
                fieldErrorList.add(new BIDFieldError(key, errorCode));
            }
        }
        return fieldErrorList;
    }
}
