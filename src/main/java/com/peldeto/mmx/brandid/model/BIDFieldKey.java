/*
 * Enumerates field keys, each carrying a wire string that getValue and toString both return.
 */
package com.peldeto.mmx.brandid.model;

public enum BIDFieldKey {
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
    USR_CIVILITY("USR_CIVILITY"),
    /**
     * From this constant on, the wire string is camel case, such as socialID, so name() and
     * getValue() return different strings for these five constants.
     */
    USR_SOCIALID("socialID"),
    USR_SOCIALMEDIA("socialMedia"),
    USR_ACCOUNTID("accountID"),
    USR_ACCESSTOKEN("accessToken"),
    USR_CONSUMERKEY("consumerKey");

    private String value;

    BIDFieldKey(String key) {
        this.value = key;
    }

    public String getValue() {
	    return value;
    }

    public String toString() {
	    return getValue();
    }
}
