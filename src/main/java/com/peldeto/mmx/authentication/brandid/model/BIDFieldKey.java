/*
 * Keys naming user and social-account fields, each holding the string that is sent or read for it;
 * toString returns that string instead of the constant name.
 */
package com.peldeto.mmx.authentication.brandid.model;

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
     * From here on the value differs from the constant name, so USR_SOCIALID prints as socialId,
     * not USR_SOCIALID.
     */
    USR_SOCIALID("socialId"),
    USR_SOCIALMEDIA("socialMedia"),
    USR_ACCOUNTID("accountId"),
    USR_ACCESSTOKEN("accessToken"),
    USR_CONSUMERKEY("consumerKey");

    private String value;

    BIDFieldKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
