/*
 * Validates field values against fixed regular expressions keyed by field-key name, built once at
 * construction into a read-only map. Callers should check hasValidator first, because isValid
 * looks the pattern up directly and does not fall back when none exists.
 */
package com.peldeto.brandid.manager.field;

import com.peldeto.brandid.model.BIDFieldKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BIDFieldManager implements IBIDFieldManager {

    private final Map<String, String> regexMap;

    public BIDFieldManager() {
        regexMap = createMap();
    }

    private Map<String, String> createMap() {
        Map<String, String> map = new HashMap<String, String>();

        // Contact data
        map.put(BIDFieldKey.USR_LAST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        map.put(BIDFieldKey.USR_FIRST_NAME.toString(), "^([^\\?&;<>=|]{1,120})$");
        map.put(BIDFieldKey.USR_EMAIL.toString(), "^[a-z0-9-]+[a-z0-9_%+\\-\\.]*@(?:[a-z0-9-]+\\.)+[a-z]{2,20}$");
        // The prefix may be empty because {0,3} allows zero to three digits: "33" passes and
        // "1234" fails.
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
        // String.matches must match the whole value, so a null pattern for an unknown field name
        // or a null value throws.
        return value.matches(regexMap.get(fieldName));
    }
}
