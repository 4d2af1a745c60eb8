/*
 * Gson reads a user account into this class: an id, a Profile with contact and identity fields,
 * and a Dealers wrapper holding the chosen after-sales dealer. Profile has setters for every field
 * except cpf and rut, so a profile that has been read can be edited in place, while those two keep
 * whatever deserialization gave them.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * The user's account as the back office gives it: its id, the profile and the chosen dealers.
 */
public class UserInfo {

    private String id;
    private Profile profile;
    /**
     * dealers is an object wrapper, not a list, and the after-sales dealer sits under its apv key.
     */
    private Dealers dealers;

    public String getId() {
        return id;
    }

    public Profile getProfile() {
        return profile;
    }

    public Dealers getDealers() {
        return dealers;
    }

    /**
     * The user's profile.
     */
    public static class Profile {

        private String email;
        private String civility;
        /**
         * first_name, last_name and zip_code are renamed to camel case, while the remaining keys
         * follow the field names.
         */
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        private String address1;
        private String address2;
        @SerializedName("zip_code")
        private String zipCode;
        private String city;
        private String phone;
        private String mobile;
        /**
         * cpf and rut have getters only, so nothing in this class changes them after the read.
         */
        private String cpf;
        private String rut;

        public String getEmail() {
            return email;
        }

        /**
         * Each setter stores the value as given, with no check, so null or blank values are kept
         * as they are.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        public String getCivility() {
            return civility;
        }

        public void setCivility(String civility) {
            this.civility = civility;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCpf() {
            return cpf;
        }

        public String getRut() {
            return rut;
        }
    }

    /**
     * The dealers the user chose: after-sales (apv).
     */
    public static class Dealers {

        /**
         * apv is null when the JSON lacks the key, so check it before use.
         */
        private Dealer apv;

        public Dealer getApv() {
            return apv;
        }
    }
}
