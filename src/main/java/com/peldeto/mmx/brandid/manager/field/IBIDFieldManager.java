package com.peldeto.mmx.brandid.manager.field;

/**
 * Manage regex validator for BIDFields.
 */
public interface IBIDFieldManager {
    /**
     * Check if a validator exists for the {@param fieldName}.
     *
     * @param fieldName (String) field from BIDFieldKey
     * @return (boolean) true if validator exists, else false.
     */
    boolean hasValidator(String fieldName);

    /**
     * Check if the {@param value} if valid for the {@param fieldName}.
     *
     * @param fieldName (String) field from BIDFieldKey
     * @param value     (String) the value we will test
     * @return (boolean) true if value is valid, else false.
     */
    boolean isValid(String fieldName, String value);
}
