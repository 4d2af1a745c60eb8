/*
 * Checks field values against fixed regular expressions keyed by BIDFieldKey names. The map is
 * built once in the constructor and made unmodifiable; callers ask hasValidator first, because
 * isValid assumes a pattern exists.
 */
package com.peldeto.mmx.authentication.brandid.manager.field;

import com.peldeto.mmx.authentication.brandid.model.BIDFieldKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BIDFieldManager implements IBIDFieldManager {

    private final Map<String, String> regexMap;

    public BIDFieldManager() {
        regexMap = createMap();
    }

    private Map<String, String> createMap() {
        final Map<String, String> aMap = new HashMap<>();
        aMap.put(BIDFieldKey.USR_LAST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        aMap.put(BIDFieldKey.USR_FIRST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        aMap.put(BIDFieldKey.USR_EMAIL.toString(), "^[a-z0-9-]+[a-z0-9_%+\\-\\.]*@(?:[a-z0-9-]+\\.)+[a-z]{2,20}$");
        // Zero to three digits, so an empty prefix is valid.
        aMap.put(BIDFieldKey.USR_PHONE_PREFIX.toString(), "^[0-9]{0,3}$");
        aMap.put(BIDFieldKey.USR_PHONE_NUMBER.toString(), "^([ 0-9\\-\\(\\)\\+]{3,17})$");
        // Unlike the names, these address fields accept an empty value.
        aMap.put(BIDFieldKey.USR_POSTADDR_GEO_POINT.toString(), "^([^\\?&;<>=\\|]{0,120})$");
        aMap.put(BIDFieldKey.USR_POSTADDR_W_NAME.toString(), "^([^\\?&;<>=\\|]{0,120})$");
        return Collections.unmodifiableMap(aMap);
    }

    @Override
    public boolean hasValidator(String fieldKey) {
        return regexMap.containsKey(fieldKey);
    }

    @Override
    public boolean isValid(String fieldKey, String value) {
        // The key must have a pattern and value must be non-null; the whole string must fit.
        return value.matches(regexMap.get(fieldKey));
    }
}
