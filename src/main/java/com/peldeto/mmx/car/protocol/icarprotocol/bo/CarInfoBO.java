/*
 * Snapshot of a car's state at one moment: trip counter, mileage, maintenance countdown, fuel and
 * other-energy levels, a start position with address details, a destination with its own details,
 * and GPS quality. It is a plain bean, copied field by field through the Android Parcel protocol.
 * The Parcel constructor and writeToParcel must list the same fields in the same order and with
 * matching read and write types. getNextMaintenanceAsDate is the only derived value: it adds the
 * day countdown to dateInfo. No equals or hashCode is declared, so instances compare by identity.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * Business object for CarInfo
 */
public class CarInfoBO implements Parcelable {

    // Global
    private String carID;
    private long tripNumber;
    private Date dateInfo;
    private float mileage;
    private int positionPQI;

    // Maintenance
    private int nextMaintenanceDays;
    private long nextMaintenanceDistance;
    private boolean maintenancePassed;

    // Start position
    private float longitude;
    private float latitude;
    private String address;

    // Start position details
    float altitude;
    /**
     * Like altitude above and the three other-energy fields below, this group has no access
     * modifier, so code in the same package can read or change it without going through the
     * setters.
     */
    String addressPosition;
    String country;
    String postalCode;
    String city;
    String street;
    String streetNumber;
    String intersection;

    // Other energy
    String otherEnergyType;
    /**
     * Boxed Float so that an unknown level can be null; it is sent with writeValue and readValue,
     * which record the type and so keep null, which writeFloat could not.
     */
    Float otherEnergyLevel;
    Float otherEnergyAutonomy;
    // Fuel
    private float fuelLevel;
    private float fuelAutonomy;

    // Destination position
    private float destinationLongitude;
    private float destinationLatitude;
    private String destinationAddress;

    // Destination position details
    private float destinationAltitude;
    private String destinationCountry;
    private String destinationPostalCode;
    private String destinationCity;
    private String destinationStreet;
    private String destinationStreetNumber;
    private String destinationIntersection;
    private int destinationPositionPQI;

    // GPS info
    private String gpsQuality;
    private String gpsInfos;

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public String getAddressPosition() {
        return addressPosition;
    }

    public void setAddressPosition(String addressPosition) {
        this.addressPosition = addressPosition;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getIntersection() {
        return intersection;
    }

    public void setIntersection(String intersection) {
        this.intersection = intersection;
    }

    public String getOtherEnergyType() {
        return otherEnergyType;
    }

    public void setOtherEnergyType(String otherEnergyType) {
        this.otherEnergyType = otherEnergyType;
    }

    public Float getOtherEnergyLevel() {
        return otherEnergyLevel;
    }

    public void setOtherEnergyLevel(Float otherEnergyLevel) {
        this.otherEnergyLevel = otherEnergyLevel;
    }

    public Float getOtherEnergyAutonomy() {
        return otherEnergyAutonomy;
    }

    public void setOtherEnergyAutonomy(Float otherEnergyAutonomy) {
        this.otherEnergyAutonomy = otherEnergyAutonomy;
    }

    /**
     * Leaves every field at its Java default: null strings and dates, 0 for numbers, false for
     * maintenancePassed. With dateInfo null, getNextMaintenanceAsDate then returns null.
     */
    public CarInfoBO() {
    }

    /**
     * Reads in the exact sequence writeToParcel writes: global and maintenance values, start
     * position, fuel, destination and its details, GPS, start details, then other energy. A new
     * field must be added at the same point on both sides, or every later value is read into the
     * wrong field or as the wrong type.
     */
    protected CarInfoBO(Parcel in) {
        carID = in.readString();
        tripNumber = in.readLong();
        // DateInfo
        long datationTimestamp = in.readLong();
        // -1 is the writer's marker for a null dateInfo.
        dateInfo = datationTimestamp == -1 ? null : new Date(datationTimestamp);
        mileage = in.readFloat();
        positionPQI = in.readInt();
        nextMaintenanceDays = in.readInt();
        nextMaintenanceDistance = in.readLong();
        // The boolean was written as a single byte, 1 or 0; any nonzero byte reads back as true.
        maintenancePassed = in.readByte() != 0;
        longitude = in.readFloat();
        latitude = in.readFloat();
        address = in.readString();
        fuelLevel = in.readFloat();
        fuelAutonomy = in.readFloat();
        destinationLongitude = in.readFloat();
        destinationLatitude = in.readFloat();
        destinationAddress = in.readString();

        destinationAltitude = in.readFloat();
        destinationCountry = in.readString();
        destinationPostalCode = in.readString();
        destinationCity = in.readString();
        destinationStreet = in.readString();
        destinationStreetNumber = in.readString();
        destinationIntersection = in.readString();
        destinationPositionPQI = in.readInt();

        gpsQuality = in.readString();
        gpsInfos = in.readString();

        altitude = in.readFloat();
        addressPosition = in.readString();
        country = in.readString();
        postalCode = in.readString();
        city = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        intersection = in.readString();

        otherEnergyType = in.readString();
        // readValue restores either null or the Float that writeValue stored; the cast relies on
        // the writer having put a Float in this position.
        otherEnergyLevel = (Float) in.readValue(Float.class.getClassLoader());
        otherEnergyAutonomy = (Float) in.readValue(Float.class.getClassLoader());

    }

    /**
     * Rebuilds instances from a Parcel; TripBO also reaches it when it reads its start and end
     * snapshots with readParcelable.
     */
    public static final Creator<CarInfoBO> CREATOR = new Creator<CarInfoBO>() {
        @Override
        public CarInfoBO createFromParcel(Parcel in) {
            return new CarInfoBO(in);
        }

        @Override
        public CarInfoBO[] newArray(int size) {
            return new CarInfoBO[size];
        }
    };

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public Date getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(Date dateInfo) {
        this.dateInfo = dateInfo;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getPositionPQI() {
        return positionPQI;
    }

    public void setPositionPQI(int positionPQI) {
        this.positionPQI = positionPQI;
    }

    public int getNextMaintenanceDays() {
        return nextMaintenanceDays;
    }

    public void setNextMaintenanceDays(int nextMaintenanceDays) {
        this.nextMaintenanceDays = nextMaintenanceDays;
    }

    public long getNextMaintenanceDistance() {
        return nextMaintenanceDistance;
    }

    public void setNextMaintenanceDistance(long nextMaintenanceDistance) {
        this.nextMaintenanceDistance = nextMaintenanceDistance;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(float fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public float getFuelAutonomy() {
        return fuelAutonomy;
    }

    public void setFuelAutonomy(float fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public long getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(long tripNumber) {
        this.tripNumber = tripNumber;
    }

    /**
     * Returns dateInfo moved forward by nextMaintenanceDays calendar days in the device's default
     * time zone, or null when dateInfo is missing or the countdown is negative. A count of zero
     * returns a new Date at the same instant. For example, a dateInfo on the 30th of a 31-day
     * month plus 3 days gives the 2nd of the next month at the same clock time. Adding by calendar
     * day rather than by fixed milliseconds keeps that clock time across a daylight-saving change.
     */
    public Date getNextMaintenanceAsDate(){
        if(dateInfo == null || nextMaintenanceDays < 0){
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateInfo);
        calendar.add(Calendar.DAY_OF_MONTH, nextMaintenanceDays);
        return calendar.getTime();
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(float destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public float getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(float destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public float getDestinationAltitude() {
        return destinationAltitude;
    }

    public void setDestinationAltitude(float destinationAltitude) {
        this.destinationAltitude = destinationAltitude;
    }

    public String getDestinationCountry() {
        return destinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.destinationCountry = destinationCountry;
    }

    public String getDestinationPostalCode() {
        return destinationPostalCode;
    }

    public void setDestinationPostalCode(String destinationPostalCode) {
        this.destinationPostalCode = destinationPostalCode;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationStreet() {
        return destinationStreet;
    }

    public void setDestinationStreet(String destinationStreet) {
        this.destinationStreet = destinationStreet;
    }

    public String getDestinationStreetNumber() {
        return destinationStreetNumber;
    }

    public void setDestinationStreetNumber(String destinationStreetNumber) {
        this.destinationStreetNumber = destinationStreetNumber;
    }

    public String getDestinationIntersection() {
        return destinationIntersection;
    }

    public void setDestinationIntersection(String destinationIntersection) {
        this.destinationIntersection = destinationIntersection;
    }

    public int getDestinationPositionPQI() {
        return destinationPositionPQI;
    }

    public void setDestinationPositionPQI(int destinationPositionPQI) {
        this.destinationPositionPQI = destinationPositionPQI;
    }

    /**
     * Lists every field, including the package-private ones. String values are wrapped in single
     * quotes, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "CarInfoBO{" +
                "carID='" + carID + '\'' +
                ", tripNumber=" + tripNumber +
                ", dateInfo=" + dateInfo +
                ", mileage=" + mileage +
                ", positionPQI=" + positionPQI +
                ", nextMaintenanceDays=" + nextMaintenanceDays +
                ", nextMaintenanceDistance=" + nextMaintenanceDistance +
                ", maintenancePassed=" + maintenancePassed +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", fuelLevel=" + fuelLevel +
                ", fuelAutonomy=" + fuelAutonomy +
                ", destinationLongitude=" + destinationLongitude +
                ", destinationLatitude=" + destinationLatitude +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", destinationAltitude=" + destinationAltitude +
                ", destinationCountry='" + destinationCountry + '\'' +
                ", destinationPostalCode='" + destinationPostalCode + '\'' +
                ", destinationCity='" + destinationCity + '\'' +
                ", destinationStreet='" + destinationStreet + '\'' +
                ", destinationStreetNumber='" + destinationStreetNumber + '\'' +
                ", destinationIntersection='" + destinationIntersection + '\'' +
                ", destinationPositionPQI=" + destinationPositionPQI +
                ", gpsQuality='" + gpsQuality + '\'' +
                ", gpsInfos='" + gpsInfos + '\'' +
                ", altitude=" + altitude +
                ", addressPosition='" + addressPosition + '\'' +
                ", country='" + country + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", city='" + city + '\'' +
                ", street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", intersection='" + intersection + '\'' +
                ", otherEnergyType='" + otherEnergyType + '\'' +
                ", otherEnergyLevel=" + otherEnergyLevel +
                ", otherEnergyAutonomy=" + otherEnergyAutonomy +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, and ignores the flags argument. A null
     * dateInfo is written as -1, the boolean as one byte, and the two boxed Floats with writeValue
     * so that null survives.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(carID);
        parcel.writeLong(tripNumber);
        parcel.writeLong(dateInfo != null ? dateInfo.getTime() : -1);
        parcel.writeFloat(mileage);
        parcel.writeInt(positionPQI);
        parcel.writeInt(nextMaintenanceDays);
        parcel.writeLong(nextMaintenanceDistance);
        parcel.writeByte((byte) (maintenancePassed ? 1 : 0));
        parcel.writeFloat(longitude);
        parcel.writeFloat(latitude);
        parcel.writeString(address);
        parcel.writeFloat(fuelLevel);
        parcel.writeFloat(fuelAutonomy);
        parcel.writeFloat(destinationLongitude);
        parcel.writeFloat(destinationLatitude);
        parcel.writeString(destinationAddress);

        parcel.writeFloat(destinationAltitude);
        parcel.writeString(destinationCountry);
        parcel.writeString(destinationPostalCode);
        parcel.writeString(destinationCity);
        parcel.writeString(destinationStreet);
        parcel.writeString(destinationStreetNumber);
        parcel.writeString(destinationIntersection);
        parcel.writeInt(destinationPositionPQI);

        parcel.writeString(gpsQuality);
        parcel.writeString(gpsInfos);

        parcel.writeFloat(altitude);
        parcel.writeString(addressPosition);
        parcel.writeString(country);
        parcel.writeString(postalCode);
        parcel.writeString(city);
        parcel.writeString(street);
        parcel.writeString(streetNumber);
        parcel.writeString(intersection);

        parcel.writeString(otherEnergyType);
        parcel.writeValue(otherEnergyLevel);
        parcel.writeValue(otherEnergyAutonomy);
    }

    /**
     * These GPS accessors sit after the parcel methods, but the GPS fields are still written and
     * read in their own block, between the destination details and the start details.
     */
    public void setGpsQuality(String gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public String getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsInfos(String gpsInfos) {
        this.gpsInfos = gpsInfos;
    }

    public String getGpsInfos() {
        return gpsInfos;
    }
}
