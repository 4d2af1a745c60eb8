package com.peldeto.mmx.brandid.model;

/**
 * A field of the user's brand ID data (e.g. USR_EMAIL): its key, the server's id for it and its value.
 */
public class BIDField {

    private String key;
    private String id;
    private String value;

    public BIDField() {
    }

    public BIDField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
