package com.peldeto.brandid.model;

public enum BIDFieldKey
{
    USR_EMAIL("USR_EMAIL"),
    USR_EMAIL_CFM("USR_EMAIL_CFM"),
    USR_PASSWORD("USR_PASSWORD"),
    USR_PASSWORD_CFM("USR_PASSWORD_CFM"),
    USR_POSTADDR_GEO_POINT("USR_POSTADDR_GEO_POINT"),
    USR_PHONE_NUMBER("USR_PHONE_NUMBER"),
    USR_PHONE_PREFIX("USR_PHONE_PREFIX"),
    USR_LAST_NAME("USR_LAST_NAME"),
    USR_FIRST_NAME("USR_FIRST_NAME"),
    USR_POSTADDR_W_NAME("USR_POSTADDR_W_NAME"),
    USR_CIVILITY("USR_CIVILITY");

    private String value;

    /**
     * Default constructor
     * @param value The value
     */
    BIDFieldKey(String value)
    {
        this.value = value;
    }

    /**
     * This method returns the value
     * @return  the value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Return the value of the object
     * @return The value of the object
     */
    @Override
    public String toString()
    {
        return getValue();
    }
}
