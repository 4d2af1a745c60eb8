/*
 * Gson-mapped getData response whose fields object maps each key to a BIDField; getFieldList
 * flattens that map into a list of fields that each know their own key.
 */
package com.peldeto.mmx.authentication.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Réponse aux méthodes getData
 */
public class BIDFieldResponse extends BIDBaseResponse {
    @SerializedName("fields")
    LinkedTreeMap<String, BIDField> fieldLinkedTreeMap;

    public List<BIDField> getFieldList() {
        List<BIDField> list = new ArrayList<>();
        // A response without a fields object gives an empty list rather than null.
        if (fieldLinkedTreeMap == null) {
            return list;
        }
        for (Map.Entry<String, BIDField> entry : fieldLinkedTreeMap.entrySet()) {
            String key = entry.getKey();
            BIDField value = entry.getValue();
            // The map key is written onto the BIDField itself; these are the objects held in the
            // map, so every call returns and re-stamps the same instances.
            value.setKey(key);
            list.add(value);
        }
        return list;
    }
}
