package com.peldeto.brandid.manager.field;

/**
 * Per-field value validation keyed by field name string.
 */
public interface IBIDFieldManager {

    /**
     * Checks if a field has a validator
     *
     * @param fieldName
     * @return true if there is a validator
     */
    boolean hasValidator(String fieldName);

    /**
     * Check if the value is valid of the specified field
     *
     * @param fieldName
     * @param value
     * @return true if valid
     */
    boolean isValid(String fieldName, String value);
}
