/*
 * Validates field values against a fixed table of regular expressions keyed by the string form of
 * BIDFieldKey values. Callers should ask hasValidator first, because isValid looks the pattern up
 * with no default and needs a key that is in the table.
 */
package com.peldeto.mmx.brandid.manager.field;

import com.peldeto.mmx.brandid.model.BIDFieldKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage regex validator for BIDFields.
 */
public class BIDFieldManager implements IBIDFieldManager {
    /**
     * Built once per instance and wrapped as unmodifiable, so the table cannot change after
     * construction.
     */
    private final Map<String, String> regexMap = createMap();

    private Map<String, String> createMap() {
        Map<String, String> map = new HashMap<>();
        // Names need 1 to 120 characters, none of them ? & ; < > = or |; "Anne-Marie" passes,
        // "a<b" fails.
        map.put(BIDFieldKey.USR_LAST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        map.put(BIDFieldKey.USR_FIRST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        map.put(BIDFieldKey.USR_EMAIL.toString(), "^[a-z0-9-]+[a-z0-9_%+\\-\\.]*@(?:[a-z0-9-]+\\.)+[a-z]{2,20}$");
        // The prefix may be empty: zero to three digits, so both "33" and "" pass.
        map.put(BIDFieldKey.USR_PHONE_PREFIX.toString(), "^[0-9]{0,3}$");
        map.put(BIDFieldKey.USR_PHONE_NUMBER.toString(), "^([ 0-9\\-\\(\\)\\+]{3,17})$");
        map.put(BIDFieldKey.USR_POSTADDR_GEO_POINT.toString(), "^([^\\?&;<>=\\|]{0,120})$");
        map.put(BIDFieldKey.USR_POSTADDR_W_NAME.toString(), "^([^\\?&;<>=\\|]{0,120})$");
        return Collections.unmodifiableMap(map);
    }

    @Override
    public boolean hasValidator(String fieldName) {
        return regexMap.containsKey(fieldName);
    }

    @Override
    public boolean isValid(String fieldName, String value) {
        // String.matches must match the whole value, and value must be non-null.
        return value.matches(regexMap.get(fieldName));
    }
}
