package com.peldeto.mmx.authentication.brandid.model;

/**
 * A field of the user's BrandID account, named by its key (a BIDFieldKey or a data name); the
 * server gives each field an id besides its value.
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

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
