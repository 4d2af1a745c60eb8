/*
 * Plain data holders that Gson fills from a dealer entry of the REST API. Each Dealer maps one
 * object, and nested static classes map the phone, email, address, coordinates, business, rating,
 * service and opening-hours sub-objects. Under default naming, Gson binds JSON keys to field
 * names, or to the @SerializedName value where one is present, and not to getter names, so several
 * getters use names that differ from their keys. Fields missing from the JSON keep Java defaults:
 * null for objects and arrays, 0 for numbers and false for booleans. No method does more than
 * store values, return them or build a debug string.
 */
package com.peldeto.dealers.impl.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * This is an Object mapper for the JSON dealer data returned from the REST API
 */

public class Dealer {

    /**
     * Bound to the JSON key "culture"; it does not appear in toString().
     */
    private String culture;
    /**
     * Bound to the key site_geo but exposed as getSiteGeo/setSiteGeo, so renaming the field to
     * match its accessors would change the key Gson reads.
     */
    private String site_geo;
    private String name;
    private Phones phones;
    /**
     * Bound to the key fax and exposed as getFaxNumber/setFaxNumber.
     */
    private String fax;
    private Emails emails;
    /**
     * Nested Address object, which is null when the key address is absent, so callers must check
     * it before calling its getters.
     */
    private Address address;
    private Coordinates coordinates;
    /**
     * Bound to the key distance and exposed as getDistanceFromPoint; a missing value reads as
     * 0.0f, which looks the same as a real zero.
     */
    private float distance;
    private String rrdi;
    /**
     * JSON array under the key business, null when absent, exposed as getBusinessList.
     */
    private Business[] business;
    @SerializedName("type_operateur")
    private String typeOperator;
    /**
     * url_prdv_ercs is read into urlPrdvErcs, and the accessors follow the Java field name.
     */
    @SerializedName("url_prdv_ercs")
    private String  urlPrdvErcs;
    /**
     * Nested Note under the key note; it may be null.
     */
    private Note note;
    /**
     * JSON array under the key open_hours, exposed as getOpeningHoursList.
     */
    private OpeningHours[] open_hours;
    /**
     * jockey and o2c are false when their keys are missing.
     */
    private boolean jockey;
    private boolean o2c;
    /**
     * Gson reads is_carac_rdvi into this field, and the accessors are isCaracRrdvi/setCaracRrdvi.
     */
    @SerializedName("is_carac_rdvi")
    private boolean isCaracRrdvi;
    /**
     * JSON array under the key services, exposed as getServicesList.
     */
    private Services[] services;

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getSiteGeo() {
        return site_geo;
    }

    public void setSiteGeo(String siteGeo) {
        this.site_geo = siteGeo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaxNumber() {
        return fax;
    }

    /**
     * Writes the field bound to the key fax, so a value set here is printed as fax by toString().
     */
    public void setFaxNumber(String faxNumber) {
        this.fax = faxNumber;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Emails getEmails() {
        return emails;
    }

    public void setEmails(Emails emails) {
        this.emails = emails;
    }

    public String getTypeOperator() {
        return typeOperator;
    }

    public void setTypeOperator(String typeOperator) {
        this.typeOperator = typeOperator;
    }

    public String getUrlPrdvErcs() {
        return urlPrdvErcs;
    }

    public void setUrlPrdvErcs(String urlPrdvErcs) {
        this.urlPrdvErcs = urlPrdvErcs;
    }

    public boolean isJockey() {
        return jockey;
    }

    public void setJockey(boolean jockey) {
        this.jockey = jockey;
    }

    public boolean isO2c() {
        return o2c;
    }

    public void setO2c(boolean o2c) {
        this.o2c = o2c;
    }

    public boolean isCaracRrdvi() {
        return isCaracRrdvi;
    }

    public void setCaracRrdvi(boolean caracRrdvi) {
        isCaracRrdvi = caracRrdvi;
    }

    /**
     * Prints site_geo, rrdi, the contact and location fields, distance and the nested objects; it
     * leaves out culture, typeOperator, urlPrdvErcs and the three boolean flags. Arrays go through
     * Arrays.toString, which prints "null" for a missing array instead of throwing.
     */
    @Override
    public String toString() {
        return "Dealer{" +
                "site_geo='" + site_geo + '\'' +
                ", rrdi='" + rrdi + '\'' +
                ", name='" + name + '\'' +
                ", phones=" + phones +
                ", fax='" + fax + '\'' +
                ", emails=" + emails +
                ", address=" + address +
                ", coordinates=" + coordinates +
                ", distance=" + distance +
                ", business=" + Arrays.toString(business) +
                ", open_hours=" + Arrays.toString(open_hours) +
                ", note=" + note +
                ", services=" + Arrays.toString(services) +
                '}';
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public Phones getPhones() {
        return phones;
    }

    public void setPhones(Phones phones) {
        this.phones = phones;
    }

    /**
     * Returns the stored array itself, so changes made to its elements are seen by this Dealer.
     */
    public Business[] getBusinessList() {
        return business;
    }

    public void setBusinessList(Business[] business) {
        this.business = business;
    }

    public OpeningHours[] getOpeningHoursList() {
        return open_hours;
    }

    public void setOpeningHoursList(OpeningHours[] openingHours) {
        this.open_hours = openingHours;
    }

    public Services[] getServicesList() {
        return services;
    }

    public void setServicesList(Services[] services) {
        this.services = services;
    }

    /**
     * Reads the field bound to the JSON key distance.
     */
    public float getDistanceFromPoint() {
        return distance;
    }

    public void setDistanceFromPoint(float distanceFromPoint) {
        this.distance = distanceFromPoint;
    }

    /**
     * Reads the field bound to the JSON key rrdi.
     */
    public String getRRDI() {
        return rrdi;
    }

    public void setRRDI(String RRDI) {
        this.rrdi = RRDI;
    }


    /**
     * Maps the coordinates object; both values are floats, so they hold only about seven
     * significant digits.
     */
    public static class Coordinates {
        private float latitude;
        private float longitude;

        public Coordinates() {
            super();
        }

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "Coordinates{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

    public static class Emails {
        /**
         * Capitalised field name, so under default naming Gson reads the JSON key Email, and
         * renaming the field to email would leave it unfilled.
         */
        private String Email;

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        @Override
        public String toString() {
            return "Emails{" +
                    "Email='" + Email + '\'' +
                    '}';
        }
    }

    public static class Phones {

        /**
         * Bound to the capitalised JSON key PhoneNumber.
         */
        private String PhoneNumber;

        public Phones() {
            super();
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return "Phones{" +
                    "PhoneNumber='" + PhoneNumber + '\'' +
                    '}';
        }
    }


    /**
     * Maps the address object: address1 to address3 are exposed as getLine1 to getLine3, and
     * zip_code as getZipCode.
     */
    public static class Address {

        private String address1;
        private String address2;
        private String address3;
        private String department;
        private String city;
        private String region;
        private String zip_code;
        private String country;

        public Address() {
            super();
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        /**
         * Stores the given string as it is, in the field bound to the key country.
         */
        public void setCountry(String countryCode) {
            this.country = countryCode;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getLine1() {
            return address1;
        }

        public void setLine1(String line1) {
            this.address1 = line1;
        }

        public String getLine2() {
            return address2;
        }

        public void setLine2(String line2) {
            this.address2 = line2;
        }

        public String getLine3() {
            return address3;
        }

        public void setLine3(String line3) {
            this.address3 = line3;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getZipCode() {
            return zip_code;
        }

        public void setZipCode(String zipCode) {
            this.zip_code = zipCode;
        }

        @Override
        public String toString() {
            return "Address{" +
                    "address1='" + address1 + '\'' +
                    ", address2='" + address2 + '\'' +
                    ", address3='" + address3 + '\'' +
                    ", department='" + department + '\'' +
                    ", city='" + city + '\'' +
                    ", region='" + region + '\'' +
                    ", zip_code='" + zip_code + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the business array, holding three strings read from the keys type, code and
     * label.
     */
    public static class Business {
        private String type;
        private String code;
        private String label;


        public Business() {
            super();
        }

        public String getType() {
            return type;
        }

        public void setType(String businessType) {
            this.type = businessType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String businessCode) {
            this.code = businessCode;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String businessLabel) {
            this.label = businessLabel;
        }

        @Override
        public String toString() {
            return "Business{" +
                    "code='" + code + '\'' +
                    ", label='" + label + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Holds two NoteDetails objects read from the keys apv and vn, plus three URLs.
     */
    public static class Note {

        private NoteDetails apv;
        private NoteDetails vn;
        /**
         * url_apv, url_vn and url_home fill camelCase fields, while their accessors keep the
         * snake_case key names.
         */
        @SerializedName("url_apv")
        private String urlApv;
        @SerializedName("url_vn")
        private String urlVn;
        @SerializedName("url_home")
        private String urlHome;

        public Note() {
            super();
        }

        public NoteDetails getApv() {
            return apv;
        }

        public void setApv(NoteDetails apv) {
            this.apv = apv;
        }

        public NoteDetails getVn() {
            return vn;
        }

        public void setVn(NoteDetails vn) {
            this.vn = vn;
        }

        public String getUrl_apv() {
            return urlApv;
        }

        public void setUrl_apv(String url) {
            this.urlApv = url;
        }

        public String getUrl_home() {
            return urlHome;
        }

        public void setUrl_home(String urlHome) {
            this.urlHome = urlHome;
        }

        public String getUrl_vn() {
            return urlVn;
        }

        public void setUrl_vn(String url_vn) {
            this.urlVn = url_vn;
        }

        @Override
        public String toString() {
            return "Note{" +
                    "apv=" + apv +
                    ", vn=" + vn +
                    ", url_apv='" + urlApv + '\'' +
                    ", url_vn='" + urlVn + '\'' +
                    ", url_home='" + urlHome + '\'' +
                    '}';
        }
    }

    /**
     * total is an int and note is a float, and both are 0 when their keys are absent.
     */
    public static class NoteDetails {

        private int total;
        private float note;

        public NoteDetails() {
            super();
        }

        public float getNote() {
            return note;
        }

        public void setNote(float note) {
            this.note = note;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "NoteDetails{" +
                    "note=" + note +
                    ", total=" + total +
                    '}';
        }
    }

    public static class Services {
        private String code;
        private String label;
        @SerializedName("opening_hours")
        private String openingHours;


        public Services() {
            super();
        }

        @Override
        public String toString() {
            return "Services{" +
                    "code='" + code + '\'' +
                    ", label='" + label + '\'' +
                    ", openingHours='" + openingHours + '\'' +
                    '}';
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getOpeningHours() {
            return openingHours;
        }

        public void setOpeningHours(String openingHours) {
            this.openingHours = openingHours;
        }
    }

    /**
     * The fields Type and Label are capitalised, so the JSON keys must be Type and Label; toString
     * prints them in square-bracket form, unlike the other classes.
     */
    public static class OpeningHours {
        private String Type;
        private String Label;


        public OpeningHours() {
            super();
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String label) {
            this.Label = label;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            this.Type = type;
        }

        @Override
        public String toString() {
            return "OpeningHours [Label=" + Label + ", Type=" + Type + "]";
        }
    }

}
