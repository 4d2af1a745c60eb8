/*
 * Mutable dealer record that can be passed between Android components as a Parcelable, nesting an
 * AddressBO and lists of BusinessBO, ServicesBO and OpeningHourBO. writeToParcel writes every
 * field in declaration order, and the Parcel constructor reads them back in that same order, with
 * each nested type going through its own CREATOR. The helper checks derive display facts from the
 * stored data. hasBusiness scans the business list for an EnumBusiness code, and the rating-block
 * checks require a rating, a total and a link, with -1 meaning no value.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A dealer (point of sale or after-sales site). Ratings and their totals are -1 when the dealer
 * has none.
 */
public class DealerBO implements Parcelable {

    private String id;
    private String countryId;
    private String rrdi;
    private String codeRa;
    private String name;
    private AddressBO address;
    private float latitude;
    private float longitude;
    private String phoneNumber;
    private String email;
    private String faxNumber;
    /**
     * Stored as given; nothing in this class computes it from the coordinates.
     */
    private float distance;
    /**
     * Parceled as its ordinal, or -1 when null, so the writing and reading sides must share the
     * same EnumBusiness constant order.
     */
    private EnumBusiness business;
    private List<BusinessBO> businesses;
    private List<ServicesBO> services;
    private List<OpeningHourBO> openingHours;
    /**
     * -1 stands for no rating; isBlockNoteAPVExist treats any negative value as missing, so 0 is a
     * real rating.
     */
    private float noteApv = -1f;
    private String urlApv;
    /**
     * -1 stands for no review count; 0 still passes the check in isBlockNoteAPVExist.
     */
    private int totalApv = -1;
    /**
     * Same -1 convention as noteApv and totalApv, checked by isBlockNoteVNExist.
     */
    private float noteVn = -1f;
    private String urlVn;
    private int totalVn = -1;
    private String culture;
    private String brand;
    private boolean jockey;
    private String onlineFormUrl;
    private String type;
    private boolean o2c;

    public DealerBO() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes it; the Parcel carries no field
     * names, so one skipped, added or swapped read would shift every later value into the wrong
     * field.
     */
    protected DealerBO(Parcel in) {
        id = in.readString();
        countryId = in.readString();
        rrdi = in.readString();
        codeRa = in.readString();
        name = in.readString();
        // The class loader of AddressBO lets readParcelable find its CREATOR while unmarshalling;
        // an address written as null by writeParcelable comes back as null.
        address = in.readParcelable(AddressBO.class.getClassLoader());
        latitude = in.readFloat();
        longitude = in.readFloat();
        phoneNumber = in.readString();
        email = in.readString();
        faxNumber = in.readString();
        distance = in.readFloat();
        // The business enum arrives as an int. Example: a written 2 becomes
        // EnumBusiness.values()[2], and a written -1 becomes null; an int at or beyond the
        // constant count would throw ArrayIndexOutOfBoundsException.
        int tmpBusiness = in.readInt();
        business = tmpBusiness == -1 ? null : EnumBusiness.values()[tmpBusiness];
        // Each list is rebuilt through its element type's CREATOR; a list written as null by
        // writeTypedList comes back as null, not as an empty list.
        businesses = in.createTypedArrayList(BusinessBO.CREATOR);
        services = in.createTypedArrayList(ServicesBO.CREATOR);
        openingHours = in.createTypedArrayList(OpeningHourBO.CREATOR);
        // The field initialisers have already set -1 here, and these reads overwrite them with the
        // written values, so a parceled -1 stays -1.
        noteApv = in.readFloat();
        urlApv = in.readString();
        totalApv = in.readInt();
        noteVn = in.readFloat();
        urlVn = in.readString();
        totalVn = in.readInt();
        culture = in.readString();
        brand = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        jockey = in.readByte() != 0;
        onlineFormUrl = in.readString();
        type = in.readString();
        o2c = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getRrdi() {
        return rrdi;
    }

    public void setRrdi(String rrdi) {
        this.rrdi = rrdi;
    }

    public String getCodeRa() {
        return codeRa;
    }

    public void setCodeRa(String codeRa) {
        this.codeRa = codeRa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AddressBO getAddress() {
        return address;
    }

    public void setAddress(AddressBO address) {
        this.address = address;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public EnumBusiness getBusiness() {
        return business;
    }

    public void setBusiness(EnumBusiness business) {
        this.business = business;
    }

    public List<BusinessBO> getBusinesses() {
        return businesses;
    }

    public void setBusinesses(List<BusinessBO> businesses) {
        this.businesses = businesses;
    }

    public List<ServicesBO> getServices() {
        return services;
    }

    public void setServices(List<ServicesBO> services) {
        this.services = services;
    }

    public List<OpeningHourBO> getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(List<OpeningHourBO> openingHours) {
        this.openingHours = openingHours;
    }

    public float getNoteApv() {
        return noteApv;
    }

    public void setNoteApv(float noteApv) {
        this.noteApv = noteApv;
    }

    public String getUrlApv() {
        return urlApv;
    }

    public void setUrlApv(String urlApv) {
        this.urlApv = urlApv;
    }

    public int getTotalApv() {
        return totalApv;
    }

    public void setTotalApv(int totalApv) {
        this.totalApv = totalApv;
    }

    public float getNoteVn() {
        return noteVn;
    }

    public void setNoteVn(float noteVn) {
        this.noteVn = noteVn;
    }

    public String getUrlVn() {
        return urlVn;
    }

    public void setUrlVn(String urlVn) {
        this.urlVn = urlVn;
    }

    public int getTotalVn() {
        return totalVn;
    }

    public void setTotalVn(int totalVn) {
        this.totalVn = totalVn;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isJockey() {
        return jockey;
    }

    public void setJockey(boolean jockey) {
        this.jockey = jockey;
    }

    public String getOnlineFormUrl() {
        return onlineFormUrl;
    }

    public void setOnlineFormUrl(String onlineFormUrl) {
        this.onlineFormUrl = onlineFormUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isO2C() {
        return o2c;
    }

    public void setO2C(boolean o2c) {
        this.o2c = o2c;
    }

    /**
     * True when one of the dealer's businesses is after-sales (APV).
     */
    public boolean isDealerAPV() {
        return hasBusiness(EnumBusiness.APV);
    }

    /**
     * True when one of the dealer's businesses is new vehicle sales (VN).
     */
    public boolean isDealerVN() {
        return hasBusiness(EnumBusiness.VN);
    }

    /**
     * Linear scan that returns true on the first element whose code equals the enum's code,
     * ignoring case. A null list or a null element is skipped, so either case gives false. For
     * example, an element with code "apv" matches an enum whose getCode() returns "APV".
     */
    private boolean hasBusiness(EnumBusiness business) {
        if (businesses != null) {
            for (BusinessBO businessBO : businesses) {
                // Calling equalsIgnoreCase on the enum's code means a null element code does not
                // throw; it just fails to match.
                if (businessBO != null && business.getCode().equalsIgnoreCase(businessBO.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The after-sales rating block is shown only with a rating, a total (-1 means none) and a link.
     */
    public boolean isBlockNoteAPVExist() {
        // Example: noteApv 4.2, totalApv 0 and a non-null urlApv give true, while the -1 defaults
        // fail the first two tests, so a dealer without ratings shows no block.
        return noteApv >= 0 && totalApv >= 0 && urlApv != null;
    }

    /**
     * Same rule as the after-sales block, applied to the new-sales rating, total and link.
     */
    public boolean isBlockNoteVNExist() {
        return noteVn >= 0 && totalVn >= 0 && urlVn != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(countryId);
        dest.writeString(rrdi);
        dest.writeString(codeRa);
        dest.writeString(name);
        // Writes the class name before the address so readParcelable can find AddressBO's CREATOR;
        // a null address is allowed.
        dest.writeParcelable(address, flags);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(faxNumber);
        dest.writeFloat(distance);
        // A null business is written as -1 and any constant as its ordinal, matching the decoding
        // in the Parcel constructor.
        dest.writeInt(business == null ? -1 : business.ordinal());
        dest.writeTypedList(businesses);
        dest.writeTypedList(services);
        dest.writeTypedList(openingHours);
        dest.writeFloat(noteApv);
        dest.writeString(urlApv);
        dest.writeInt(totalApv);
        dest.writeFloat(noteVn);
        dest.writeString(urlVn);
        dest.writeInt(totalVn);
        dest.writeString(culture);
        dest.writeString(brand);
        // Written as 1 or 0 to match the non-zero test in the constructor.
        dest.writeByte((byte) (jockey ? 1 : 0));
        dest.writeString(onlineFormUrl);
        dest.writeString(type);
        dest.writeByte((byte) (o2c ? 1 : 0));
    }

    /**
     * Android looks up this public static field by its exact name to rebuild a DealerBO from a
     * Parcel.
     */
    public static final Creator<DealerBO> CREATOR = new Creator<DealerBO>() {
        @Override
        public DealerBO createFromParcel(Parcel in) {
            return new DealerBO(in);
        }

        @Override
        public DealerBO[] newArray(int size) {
            return new DealerBO[size];
        }
    };
}
