/*
 * Mutable bean describing one car linked to a user. It holds identity and display fields, mileage,
 * an order flag and id, and a list of eligibility tokens, and it is passed between components as a
 * Parcelable. assignCarMakerFromVIN derives the maker from a VIN using VinUtilities. The
 * is...Compatible methods all check the same protocolsEligibility list, which mixes protocol names
 * with the scan and start feature tokens. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.peldeto.profile.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.profile.interfaces.util.VinUtilities;

import java.util.List;

public class UserCarBO implements Parcelable {

    /**
     * Feature tokens looked up in protocolsEligibility by isScanCompatible and isStartCompatible.
     */
    public static final String SCAN_VEHICLE = "scan";
    public static final String START_VEHICLE = "start";

    /**
     * Protocol tokens; only these two affect isNoneCompatible.
     */
    public static final String PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String PROTOCOL_BTA2 = "BTA2";

    private String vin;
    private String userEmail;
    private String name;
    private String model;
    private String shortModel;
    /**
     * Parcelled as its ordinal, so it depends on the constant order in EnumCarMaker.
     */
    private EnumCarMaker carMaker;
    private String brand;
    private String imageLocalName;
    private String urlVisuel;
    private long mileage;
    private boolean selected;
    private String lcdv;
    /**
     * A list of plain string tokens; matching is exact and case-sensitive because it uses
     * List.contains.
     */
    private List<String> protocolsEligibility;
    private String immat;
    private float pricePerLiter;
    private boolean isOrder;
    private String orderId;

    public UserCarBO() {
    }

    /**
     * Sets only carMaker, not the vin field. The checks run in the order Peugeot, Citroen, DS, so
     * the first match wins; if none matches, the current carMaker is left unchanged.
     */
    public void assignCarMakerFromVIN(String vin) {
        // Null VINs or VINs of three characters or fewer are skipped, so carMaker keeps its
        // previous value, possibly null.
        if (vin != null && vin.length() > 3) {
            if (VinUtilities.isPeugeot(vin)) {
                setCarMaker(EnumCarMaker.PEUGEOT);
            } else if (VinUtilities.isCitroen(vin)) {
                setCarMaker(EnumCarMaker.CITROEN);
            } else if (VinUtilities.isDsVinValid(vin)) {
                setCarMaker(EnumCarMaker.DS);
            }
        }
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public EnumCarMaker getCarMaker() {
        return carMaker;
    }

    public void setCarMaker(EnumCarMaker carMaker) {
        this.carMaker = carMaker;
    }

    public String getShortModel() {
        return shortModel;
    }

    public void setShortModel(String shortModel) {
        this.shortModel = shortModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImageLocalName() {
        return imageLocalName;
    }

    public void setImageLocalName(String imageLocalName) {
        this.imageLocalName = imageLocalName;
    }

    public String getUrlVisuel() {
        return urlVisuel;
    }

    public void setUrlVisuel(String urlVisuel) {
        this.urlVisuel = urlVisuel;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLcdv() {
        return lcdv;
    }

    public void setLcdv(String lcdv) {
        this.lcdv = lcdv;
    }

    public boolean isSmartAppsV1Compatible() {
        return ((protocolsEligibility != null) && protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1));
    }

    public boolean isBTACompatible() {
        return ((protocolsEligibility != null) && protocolsEligibility.contains(PROTOCOL_BTA2));
    }

    /**
     * True when the list is null or empty, or when it holds neither protocol token; for example,
     * ["scan"] gives true here, and isScanCompatible also returns true.
     */
    public boolean isNoneCompatible() {
        return (protocolsEligibility == null) || protocolsEligibility.isEmpty() ||
                (!protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1) && !protocolsEligibility.contains(PROTOCOL_BTA2));
    }

    /**
     * Returns false when the list is null rather than throwing.
     */
    public boolean isScanCompatible() {
        return ((protocolsEligibility != null) && protocolsEligibility.contains(SCAN_VEHICLE));
    }

    public boolean isStartCompatible() {
        return ((protocolsEligibility != null) && protocolsEligibility.contains(START_VEHICLE));
    }

    public List<String> getProtocolsEligibility() {
        return protocolsEligibility;
    }

    public void setProtocolsEligibility(List<String> protocolsEligibility) {
        this.protocolsEligibility = protocolsEligibility;
    }

    public float getPricePerLiter() {
        return pricePerLiter;
    }

    public void setPricePerLiter(float pricePerLiter) {
        this.pricePerLiter = pricePerLiter;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setIsOrder(boolean order) {
        isOrder = order;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getImmat() {
        return immat;
    }

    public void setImmat(String immat) {
        this.immat = immat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order forms the parcel format; immat is written before orderId even though the
        // fields are declared in the other order.
        dest.writeString(this.vin);
        dest.writeString(this.userEmail);
        dest.writeString(this.name);
        dest.writeString(this.model);
        dest.writeString(this.shortModel);
        // A null maker is written as -1; otherwise its ordinal is written, for example 2 for
        // PEUGEOT.
        dest.writeInt(this.carMaker == null ? -1 : this.carMaker.ordinal());
        dest.writeString(this.brand);
        dest.writeString(this.imageLocalName);
        dest.writeString(this.urlVisuel);
        dest.writeLong(this.mileage);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.lcdv);
        // A null list is written as -1, and createStringArrayList reads that back as null, so the
        // is...Compatible checks keep working.
        dest.writeStringList(this.protocolsEligibility);
        dest.writeFloat(this.pricePerLiter);
        dest.writeByte(this.isOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.immat);
        dest.writeString(this.orderId);
    }

    /**
     * Must read in exactly the order writeToParcel writes, including immat before orderId.
     */
    protected UserCarBO(Parcel in) {
        this.vin = in.readString();
        this.userEmail = in.readString();
        this.name = in.readString();
        this.model = in.readString();
        this.shortModel = in.readString();
        int tmpCarMaker = in.readInt();
        // The ordinal is used as an index into values(), so -1 must be handled first to avoid an
        // out-of-range index.
        this.carMaker = tmpCarMaker == -1 ? null : EnumCarMaker.values()[tmpCarMaker];
        this.brand = in.readString();
        this.imageLocalName = in.readString();
        this.urlVisuel = in.readString();
        this.mileage = in.readLong();
        this.selected = in.readByte() != 0;
        this.lcdv = in.readString();
        this.protocolsEligibility = in.createStringArrayList();
        this.pricePerLiter = in.readFloat();
        // Same byte encoding as selected: 0 means false and any other value means true.
        this.isOrder = in.readByte() == 0 ? false : true;
        this.immat = in.readString();
        this.orderId = in.readString();
    }

    public static final Creator<UserCarBO> CREATOR = new Creator<UserCarBO>() {
        @Override
        public UserCarBO createFromParcel(Parcel source) {
            return new UserCarBO(source);
        }

        @Override
        public UserCarBO[] newArray(int size) {
            return new UserCarBO[size];
        }
    };
}
