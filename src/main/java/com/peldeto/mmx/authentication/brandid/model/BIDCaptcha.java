package com.peldeto.mmx.authentication.brandid.model;

/**
 * A captcha of the BrandID server: its id and image url as the server gives them, then the value
 * the user typed, sent back with the request it guards.
 */
public class BIDCaptcha {

    private String id;
    private String url;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
