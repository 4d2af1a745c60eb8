/*
 * Holds one user's car as a plain bean and lets it travel through Android Parcels. Callers fill it
 * through setters or assignCarMakerFromVIN and ask about eligibility through the is...Compatible
 * and hasNac checks, which all test exact strings in protocolsEligibility against the constants
 * declared at the top. CREATOR, the Parcel constructor and writeToParcel move it between
 * components, carrying the nested UserCarUINBO list and OrderBO with it. The two parcel methods
 * must keep the same field order and encodings.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.mmx.user.iuser.util.VinUtilities;

import java.util.List;

/**
 * Class to store user car information
 */
public class UserCarBO implements Parcelable {

    /**
     * These values are matched by exact, case-sensitive List.contains against protocolsEligibility
     * entries, so changing one string changes which cars the checks below accept.
     */
    public static final String PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String PROTOCOL_SMARTAPPS_V2 = "SMARTAPPS_V2";
    public static final String PROTOCOL_BTA2 = "BTA2";
    public static final String SMARTAPPS_ALTRAN = "altran";
    public static final String SMARTAPPS_CEA = "cea";
    public static final String SCAN_VEHICLE = "scan";
    public static final String SCAN_VEHICLE_V2 = "scanv2";
    public static final String START_VEHICLE = "start";
    public static final String NAC = "NAC";

    private String vin;
    private String userEmail;
    private String name;
    private String model;
    private EnumCarMaker carMaker;
    private String shortModel;
    private String brand;
    private String imageLocalName;
    private String urlVisuel;
    private long mileage;
    private boolean selected;
    private String lcdv;
    /**
     * Null and empty both mean no eligibility: every check below returns false for them, except
     * isNoneCompatible, which returns true.
     */
    private List<String> protocolsEligibility;
    private float pricePerLiter;
    private boolean isOrder;
    private String orderId;
    private String immat;
    private String smartAppsProtocol;
    private List<UserCarUINBO> listHeadUnitUIN;
    private OrderBO orderBO;

    public UserCarBO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
     * moved must change both places the same way, or later values are read from the wrong bytes.
     */
    protected UserCarBO(Parcel in) {
        vin = in.readString();
        userEmail = in.readString();
        name = in.readString();
        model = in.readString();
        shortModel = in.readString();
        // A value of -1 marks a null maker and any other value is an ordinal, so reordering the
        // EnumCarMaker constants changes which maker a written parcel comes back as.
        int tmpCarMaker = in.readInt();
        carMaker = tmpCarMaker == -1 ? null : EnumCarMaker.values()[tmpCarMaker];
        brand = in.readString();
        imageLocalName = in.readString();
        urlVisuel = in.readString();
        mileage = in.readLong();
        selected = in.readByte() != 0;
        lcdv = in.readString();
        // A null list written by writeStringList comes back as null here, so the null checks in
        // the eligibility methods still apply after unparcelling.
        protocolsEligibility = in.createStringArrayList();
        pricePerLiter = in.readFloat();
        isOrder = in.readByte() != 0;
        immat = in.readString();
        orderId = in.readString();
        smartAppsProtocol = in.readString();
        listHeadUnitUIN = in.createTypedArrayList(UserCarUINBO.CREATOR);
        // Uses OrderBO's class loader so the nested Parcelable class can be found while the parcel
        // is read.
        orderBO = in.readParcelable(OrderBO.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<UserCarBO> CREATOR = new Creator<UserCarBO>() {
        @Override
        public UserCarBO createFromParcel(Parcel in) {
            return new UserCarBO(in);
        }

        @Override
        public UserCarBO[] newArray(int size) {
            return new UserCarBO[size];
        }
    };

    /**
     * Sets carMaker from the argument, not from the vin field, which stays untouched. A null
     * argument or one of three characters or fewer is ignored, and when no VinUtilities test
     * matches, the previous maker is kept. Tests run Peugeot, then Citroen, then DS, and the first
     * match wins; a VIN accepted by both isPeugeot and isCitroen becomes PEUGEOT.
     */
    public void assignCarMakerFromVIN(final String vin) {
        if(vin != null) {
            if (vin.length() > 3) {
                if (VinUtilities.isPeugeot(vin))
                    this.setCarMaker(EnumCarMaker.PEUGEOT);
                else if (VinUtilities.isCitroen(vin))
                    this.setCarMaker(EnumCarMaker.CITROEN);
                else if (VinUtilities.isDsVinValid(vin))
                    this.setCarMaker(EnumCarMaker.DS);
            }
        }
    }

    public OrderBO getOrderBO() {
        return orderBO;
    }

    public void setOrderBO(OrderBO orderBO) {
        this.orderBO = orderBO;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String pVin) {
        this.vin = pVin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String pUserEmail) {
        this.userEmail = pUserEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String pModel) {
        this.model = pModel;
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

    public void setShortModel(String pShortModel) {
        this.shortModel = pShortModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String pBrand) {
        this.brand = pBrand;
    }

    public String getImageLocalName() {
        return imageLocalName;
    }

    public void setImageLocalName(String pImageLocalName) {
        this.imageLocalName = pImageLocalName;
    }

    public String getUrlVisuel() {
        return urlVisuel;
    }

    public void setUrlVisuel(String pUrlVisuel) {
        this.urlVisuel = pUrlVisuel;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long pMileage) {
        this.mileage = pMileage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean pSelected) {
        this.selected = pSelected;
    }

    public String getLcdv() {
        return lcdv;
    }

    public void setLcdv(String pLcdv) {
        this.lcdv = pLcdv;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object and
     * in the next parcel written from it.
     */
    public List<UserCarUINBO> getListHeadUnitUIN() {
        return listHeadUnitUIN;
    }

    public void setListHeadUnitUIN(List<UserCarUINBO> listUIN) {
        this.listHeadUnitUIN = listUIN;
    }

    /**
     * True when the list holds either the SMARTAPPS_V1 protocol name or the SMARTAPPS_ALTRAN
     * value; the V2 check below has the same shape with SMARTAPPS_CEA.
     */
    public boolean isSmartAppsV1Compatible() {
        return this.protocolsEligibility != null && (this.protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1) || this.protocolsEligibility.contains(SMARTAPPS_ALTRAN));
    }

    public boolean isSmartAppsV2Compatible() {
        return this.protocolsEligibility != null && (this.protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V2) || this.protocolsEligibility.contains(SMARTAPPS_CEA));
    }

    public boolean isBTACompatible() {
        return this.protocolsEligibility != null && this.protocolsEligibility.contains(PROTOCOL_BTA2);
    }

    public boolean hasNac() { return this.protocolsEligibility != null && this.protocolsEligibility.contains(NAC); }

    /**
     * Only the five SmartApps and BTA2 values count here; NAC, scan, scanv2 and start do not. For
     * example ["NAC", "scan"] gives true, while ["cea"] gives false.
     */
    public boolean isNoneCompatible() {
        return protocolsEligibility == null || protocolsEligibility.isEmpty() ||
                (!this.protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1) &&
                        !this.protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V2) &&
                        !this.protocolsEligibility.contains(PROTOCOL_BTA2) &&
                        !this.protocolsEligibility.contains(SMARTAPPS_ALTRAN) &&
                        !this.protocolsEligibility.contains(SMARTAPPS_CEA));
    }

    /**
     * Scan and scanv2 are separate exact entries: a list holding only scanv2 is not scan
     * compatible, and the reverse also holds.
     */
    public boolean isScanCompatible() { return this.protocolsEligibility != null && this.protocolsEligibility.contains(SCAN_VEHICLE); }

    public boolean isScanV2Compatible() { return this.protocolsEligibility != null && this.protocolsEligibility.contains(SCAN_VEHICLE_V2); }

    public boolean isStartCompatible() { return this.protocolsEligibility != null && this.protocolsEligibility.contains(START_VEHICLE); }

    public List<String> getProtocolsEligibility() {
        return protocolsEligibility;
    }

    public void setProtocolsEligibility(List<String> pProtocolsEligibility) {
        this.protocolsEligibility = pProtocolsEligibility;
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

    public void setIsOrder(boolean isOrder) {
        this.isOrder = isOrder;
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

    public String getSmartAppsProtocol() {
        return smartAppsProtocol;
    }

    public void setSmartAppsProtocol(String smartAppsProtocol) {
        this.smartAppsProtocol = smartAppsProtocol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the fixed order the Parcel constructor reads. Booleans go out as one byte, 1 or 0,
     * and the constructor treats any non-zero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vin);
        dest.writeString(userEmail);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(shortModel);
        dest.writeInt(carMaker == null ? -1 : carMaker.ordinal());
        dest.writeString(brand);
        dest.writeString(imageLocalName);
        dest.writeString(urlVisuel);
        dest.writeLong(mileage);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(lcdv);
        dest.writeStringList(protocolsEligibility);
        dest.writeFloat(pricePerLiter);
        dest.writeByte((byte) (isOrder ? 1 : 0));
        dest.writeString(immat);
        dest.writeString(orderId);
        dest.writeString(this.smartAppsProtocol);
        // Each head-unit entry is written by UserCarUINBO.writeToParcel and read back through its
        // CREATOR; flags are passed on unchanged to the nested OrderBO.
        dest.writeTypedList(this.listHeadUnitUIN);
        dest.writeParcelable(this.orderBO, flags);
    }
}
