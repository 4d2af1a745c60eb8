package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * A connected service that can be subscribed for a car, with its single sign-on subscription page
 * (urlSso) and its terms of sale (urlCvs).
 */
public class ServicesConnected {

    private String id;
    private String title;
    private String description;
    private String url;
    @SerializedName("url_sso")
    private String urlSso;
    @SerializedName("url_cvs")
    private String urlCvs;
    private Double price;
    private String currency;
    private String category;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlSso() {
        return urlSso;
    }

    public String getUrlCvs() {
        return urlCvs;
    }

    public Double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCategory() {
        return category;
    }
}
