/*
 * Turns the JSON fields object, a map from field key to error code, into a list of BIDFieldError
 * values for callers.
 */
package com.peldeto.mmx.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BIDFieldErrorResponse extends BIDBaseResponse {

    @SerializedName("fields")
    private LinkedTreeMap<String, String> fieldLinkedTreeMap;

    /**
     * Builds a new list on each call. When the fields member was absent, the empty HashSet is
     * iterated, so the result is an empty list rather than null. Order follows Gson's
     * LinkedTreeMap, which keeps insertion order. For example, fields {"USR_EMAIL":"E1"} yields
     * one error with key USR_EMAIL and code E1.
     */
    public List<BIDFieldError> getFields() {
        List<BIDFieldError> fieldErrorList = new ArrayList<BIDFieldError>();

        Set<Map.Entry<String, String>> fieldEntrySet = new HashSet<Map.Entry<String, String>>();
        if (fieldLinkedTreeMap != null) {
            fieldEntrySet = fieldLinkedTreeMap.entrySet();
        }

        for (Map.Entry<String, String> fieldEntry : fieldEntrySet) {
            String key = fieldEntry.getKey();
            String errorCode = fieldEntry.getValue();
            fieldErrorList.add(new BIDFieldError(key, errorCode));
        }

        return fieldErrorList;
    }

}
