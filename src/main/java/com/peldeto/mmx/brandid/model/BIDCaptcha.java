package com.peldeto.mmx.brandid.model;

/**
 * A captcha the user must solve before an anonymous request (account creation, password reset...):
 * its id, the image to show (url) and the user's answer (value).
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
