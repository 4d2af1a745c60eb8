/*
 * Gson maps the reply's "fields" object into a map from field name to BIDField. getFieldList
 * copies each JSON key into its field through setKey and returns the fields in insertion order. It
 * builds a new list on each call, but the BIDField objects are the ones held in the map, so
 * repeated calls hand out the same instances.
 */
package com.peldeto.brandid.response.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.response.BIDBaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BIDFieldResponse extends BIDBaseResponse{
    @SerializedName("fields")
    LinkedTreeMap<String, BIDField> fieldLinkedTreeMap;

    public List<BIDField> getFieldList() {
        List<BIDField> fieldList = new ArrayList<>();

        // A missing "fields" object yields an empty list; a null entry value
        // would throw at setKey.
        if (fieldLinkedTreeMap == null) {
            return fieldList;
        }
        for (Map.Entry<String, BIDField> entry : fieldLinkedTreeMap.entrySet())
        {
            String key = entry.getKey();
            BIDField field = entry.getValue();
            // The JSON key lives only in the map, so it must be pushed into the field before the
            // field leaves the map's context.
            field.setKey(key);
            fieldList.add(field);
        }
        return fieldList;
    }
}
