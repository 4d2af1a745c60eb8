/*
 * Lists the allowed kinds of signal value, each with a numeric code and a display name. A
 * code-to-constant table is built once when the class loads, so that getFromCode can turn a code
 * back into its constant.
 */
package com.obreno.cd2.careasyapps.signals;

import android.util.SparseArray;

import java.util.EnumSet;

/**
 * This enumeration declares the type of signals permitted 
 *
 */
public enum CeaSignalType {
    NUMERIC(0, "Numeric"),
    BOOLEAN(1, "Boolean"),
    STRING(2, "String"),
    CUSTOM(3, "Custom"),
    INTEGER(4, "Integer"),
    NULLABLE_INTEGER(5, "NullableInteger");
    
    private final int code;

    private final String description;


    private CeaSignalType(int code, String description) {
        this.code = code;
        this.description = description;
    }
    
    /**
     * Filled by the static block below, with one entry per constant keyed by its code. A code with
     * no constant, such as 6, is not found, and getFromCode returns null for it.
     */
    private static final SparseArray<CeaSignalType> LOOKUP = new SparseArray<CeaSignalType>();

    static {
        for (CeaSignalType s : EnumSet
                .allOf(CeaSignalType.class)) {
            LOOKUP.put(s.getCode(), s);
        }
    }

    public static CeaSignalType getFromCode(int idCode) {
        return LOOKUP.get(idCode);
    }

    public String getDescription() {
        return description;
    }
    
    public int getCode() {
        return code;
    }
}
