/*
 * Parcelable trip record. It ties a VIN, length, distance, consumption, category and price per
 * liter to the CarInfoBO snapshots taken at the trip's start and end. A source string tags the
 * trip with one of three constants, tested by the is* methods. A trip whose source is MERGED can
 * hold its component trips in mergedTrips, which are parcelled recursively through the same
 * CREATOR. Equality and hashing use only idTrip and source, so one id seen from two sources counts
 * as two trips.
 */
package com.peldeto.carprotocol.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class TripBO implements Parcelable{
    /**
     * Values for source; the is* checks compare against them exactly and case-sensitively.
     */
    public static final String SOURCE_BTA = "BTA";
    public static final String SOURCE_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String SOURCE_MERGED = "MERGED";

    private long idTrip;
    private String vin;
    private long length;
    private float distance;
    private float consumption;
    private CarInfoBO carInfoStart;
    private CarInfoBO carInfoEnd;
    private int   categoryId;
    private float pricePerLiter;
    private String source;
    /**
     * May be null; getMergedTrips hides that from readers, and a parcel round trip keeps null as
     * null and empty as empty.
     */
    private List<TripBO> mergedTrips;

    public TripBO(){

    }

    /**
     * Mirrors writeToParcel field by field. Nested snapshots are read with CarInfoBO's class
     * loader so its CREATOR can be located, and a null start or end snapshot comes back as null.
     */
    protected TripBO(Parcel in) {
        this.idTrip = in.readLong();
        this.vin = in.readString();
        this.length = in.readLong();
        this.distance = in.readFloat();
        this.consumption = in.readFloat();
        this.carInfoStart = in.readParcelable(CarInfoBO.class.getClassLoader());
        this.carInfoEnd = in.readParcelable(CarInfoBO.class.getClassLoader());
        this.categoryId = in.readInt();
        this.pricePerLiter = in.readFloat();
        this.source = in.readString();
        // Rebuilds each merged trip through this class's own CREATOR, recursing as deep as the
        // written nesting. It returns null when writeTypedList was given null.
        this.mergedTrips = in.createTypedArrayList(CREATOR);
    }

    /**
     * The trips a merged trip stands for; an unset list reads as an empty one.
     */
    public List<TripBO> getMergedTrips() {
        // Collections.emptyList is immutable, so callers must not add to the result while the
        // field is unset. Once set, the stored list itself is returned, so changes to it show in
        // this trip.
        if (mergedTrips == null) {
            return Collections.emptyList();
        }
        return mergedTrips;
    }

    /**
     * Keeps the caller's list by reference, without copying it.
     */
    public void setMergedTrips(List<TripBO> mergedTrips) {
        this.mergedTrips = mergedTrips;
    }

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getConsumption() {
        return consumption;
    }

    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    public CarInfoBO getCarInfoStart() {
        return carInfoStart;
    }

    public void setCarInfoStart(CarInfoBO carInfoStart) {
        this.carInfoStart = carInfoStart;
    }

    public CarInfoBO getCarInfoEnd() {
        return carInfoEnd;
    }

    public void setCarInfoEnd(CarInfoBO carInfoEnd) {
        this.carInfoEnd = carInfoEnd;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public float getPricePerLiter() {
        return pricePerLiter;
    }

    public void setPricePerLiter(float pricePerLiter) {
        this.pricePerLiter = pricePerLiter;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * These checks are null-safe and return false when source is unset.
     */
    public boolean isSmartAppsV1() {
        return SOURCE_SMARTAPPS_V1.equals(source);
    }

    public boolean isBTA() {
        return SOURCE_BTA.equals(source);
    }

    public boolean isMerge() {
        return SOURCE_MERGED.equals(source);
    }

    /**
     * Two trips are equal when idTrip and source match; two null sources match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // plain TripBO.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TripBO tripBO = (TripBO) o;

        // Example: two trips with idTrip 42 and source BTA are equal even if their distances
        // differ, while idTrip 42 with BTA and idTrip 42 with MERGED are not.
        return idTrip == tripBO.idTrip
                && (source != null ? source.equals(tripBO.source) : tripBO.source == null);
    }

    /**
     * Must stay consistent with equals; a null source hashes as 0.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For idTrip (1L <<
        // 32) + 1, both halves are 1, so this part is 0.
        int result = (int) (idTrip ^ (idTrip >>> 32));
        // Mixes in the source hash with the usual multiplier 31, so trips that are equal by equals
        // hash alike.
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the format the Parcel constructor reads; both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.idTrip);
        dest.writeString(this.vin);
        dest.writeLong(this.length);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.consumption);
        // writeParcelable also records the class name, which lets readParcelable find
        // CarInfoBO.CREATOR; a null snapshot is accepted.
        dest.writeParcelable(this.carInfoStart, 0);
        dest.writeParcelable(this.carInfoEnd, 0);
        dest.writeInt(this.categoryId);
        dest.writeFloat(this.pricePerLiter);
        dest.writeString(this.source);
        // writeTypedList writes the element count, or -1 for null, then each trip through this
        // same method, so merged trips nest recursively.
        dest.writeTypedList(this.mergedTrips);
    }

    /**
     * Used by Android for top-level unparcelling and by the Parcel constructor to rebuild
     * mergedTrips.
     */
    public static final Parcelable.Creator<TripBO> CREATOR = new Parcelable.Creator<TripBO>() {
        @Override
        public TripBO createFromParcel(Parcel source) {
            return new TripBO(source);
        }

        @Override
        public TripBO[] newArray(int size) {
            return new TripBO[size];
        }
    };

    /**
     * Omits mergedTrips; the start and end snapshots print through CarInfoBO.toString.
     */
    @Override
    public String toString() {
        return "TripBO{" +
                "idTrip=" + idTrip +
                ", vin='" + vin + '\'' +
                ", length=" + length +
                ", distance=" + distance +
                ", consumption=" + consumption +
                ", carInfoStart=" + carInfoStart +
                ", carInfoEnd=" + carInfoEnd +
                ", categoryId=" + categoryId +
                ", pricePerLiter=" + pricePerLiter +
                ", source='" + source + '\'' +
                '}';
    }
}
