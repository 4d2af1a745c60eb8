/*
 * Converts the JSON fields object, keyed by field name, into a list of BIDField objects, copying
 * each map key onto its field via setKey.
 */
package com.peldeto.mmx.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BIDFieldResponse extends BIDBaseResponse {

    @SerializedName("fields")
    LinkedTreeMap<String, BIDField> fieldLinkedTreeMap;

    /**
     * Stamps each key onto the deserialized BIDField and returns the objects held in the map
     * itself. An absent fields member gives an empty list.
     */
    public List<BIDField> getFieldList() {

        List<BIDField> fieldList = new ArrayList<BIDField>();

        Set<Map.Entry<String, BIDField>> fieldEntrySet = new HashSet<Map.Entry<String, BIDField>>();
        if (fieldLinkedTreeMap != null) {
            fieldEntrySet = fieldLinkedTreeMap.entrySet();
        }

        for (Map.Entry<String, BIDField> fieldEntry : fieldEntrySet) {
            String key = fieldEntry.getKey();
            BIDField field = fieldEntry.getValue();
            // A JSON null for an entry leaves the value null, and this call then throws
            // NullPointerException.
            field.setKey(key);
            fieldList.add(field);
        }

        return fieldList;
    }

}
