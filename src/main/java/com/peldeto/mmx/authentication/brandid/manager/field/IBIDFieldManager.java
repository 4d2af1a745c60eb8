package com.peldeto.mmx.authentication.brandid.manager.field;

/**
 * This interface validates some field values like the email address.
 */
public interface IBIDFieldManager {

    /**
     * Checks if the field has a validator
     * @param fieldKey Key of field
     * @return true if there is a validator for the field; else false is returned
     */
    boolean hasValidator(String fieldKey);

    /**
     * Checks if the field value matches the validator of the field
     * @param fieldKey Key of field, which must have a validator
     * @param value Value of the field
     * @return true when the field value is valid; else false is returned
     */
    boolean isValid(String fieldKey, String value);
}
