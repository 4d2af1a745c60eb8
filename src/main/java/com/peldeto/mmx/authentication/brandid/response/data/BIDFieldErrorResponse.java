/*
 * Gson-mapped response giving the return code plus a fields object that maps each field key to an
 * error code; getFields turns that object into BIDFieldError pairs for callers.
 */
package com.peldeto.mmx.authentication.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Réponse de service désignant quels sont les champs en erreur
 */
public class BIDFieldErrorResponse extends BIDBaseResponse {

    @SerializedName("fields")
    private LinkedTreeMap<String, String> fieldLinkedTreeMap;

    /**
     * Builds a fresh list on each call, in the map's iteration order, which for a Gson
     * LinkedTreeMap is the order the keys had in the JSON; when the response had no fields object
     * the list is empty, never null.
     */
    public List<BIDFieldError> getFields() {
        List<BIDFieldError> list = new ArrayList<>();
        if (fieldLinkedTreeMap != null) {
            for (Map.Entry<String, String> entry : fieldLinkedTreeMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                list.add(new BIDFieldError(key, value));
            }
        }
        return list;
    }
}
