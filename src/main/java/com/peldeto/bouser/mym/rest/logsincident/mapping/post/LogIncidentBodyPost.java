/*
 * JSON request body for creating an incident, filled by one of two constructors and serialized by
 * Gson with the field names as keys. The constructor that takes a phone stores it; the other
 * leaves phone null, and default Gson then omits that key from the body.
 */
package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

public class LogIncidentBodyPost {
    private String siteCode;
    private String vin;
    private String email;
    private String idClient;
    private String culture;
    private String title;
    private String comment;
    /**
     * Booleans default to false and are always written, unlike null strings, which are dropped.
     */
    private boolean optin1;
    private boolean optin2;
    /**
     * Renaming any field changes the JSON key the server receives; firstName, for example, goes
     * out as "firstName".
     */
    private String firstName;
    private String lastName;
    private String nationalID;
    /**
     * Stays null unless the constructor that takes a phone is used.
     */
    private String phone;
    private String zipCode;
    private String city;

    /**
     * Phone sits between nationalID and zipCode. Its neighbours are all Strings, so a misplaced
     * argument still compiles; keep callers in this exact order.
     */
    public LogIncidentBodyPost(String vin,String firstName, String lastName, String nationalID,
                               String phone, String zipCode,
                               String city, String email,
                               String idClient, String culture,
                               String title, String comment, String siteCode,
                               boolean optin1, boolean optin2) {
        this.siteCode = siteCode;
        this.vin = vin;
        this.email = email;
        this.idClient = idClient;
        this.culture = culture;
        this.title = title;
        this.comment = comment;
        this.optin1 = optin1;
        this.optin2 = optin2;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalID = nationalID;
        this.phone = phone;
        this.zipCode = zipCode;
        this.city = city;
    }

    /**
     * Same as the other constructor without phone, and the remaining order is identical, so the
     * two overloads differ by that one String only.
     */
    public LogIncidentBodyPost(String vin, String firstName, String lastName, String nationalID,
                               String zipCode, String city, String email,
                               String idClient, String culture, String title,
                               String comment, String siteCode, boolean optin1,
                               boolean optin2) {
        this.siteCode = siteCode;
        this.vin = vin;
        this.email = email;
        this.idClient = idClient;
        this.culture = culture;
        this.title = title;
        this.comment = comment;
        this.optin1 = optin1;
        this.optin2 = optin2;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalID = nationalID;
        this.zipCode = zipCode;
        this.city = city;
    }

    /**
     * Accessors exist only for siteCode through optin2; the names, national ID, phone, zip code
     * and city can be set only through a constructor.
     */
    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdClient() {
        return idClient;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isOptin1() {
        return optin1;
    }

    public void setOptin1(boolean optin1) {
        this.optin1 = optin1;
    }

    public boolean isOptin2() {
        return optin2;
    }

    public void setOptin2(boolean optin2) {
        this.optin2 = optin2;
    }
}
