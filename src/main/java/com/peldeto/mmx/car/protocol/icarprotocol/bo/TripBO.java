/*
 * Describes one recorded trip: ids, duration-like length, distance, consumption, start and end
 * CarInfoBO snapshots, pricing and category, plus a source tag naming the feed that produced it. A
 * trip whose source is MERGED can carry the trips it was built from in mergedTrips. Those nested
 * TripBO objects are parcelled recursively through the same CREATOR. equals and hashCode use the
 * pair idTrip and source, so the same id from two sources counts as two different trips.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * Business object for trips.
 */
public class TripBO implements Parcelable {

    /**
     * Values expected in source. The is... predicates call constant.equals(source), so a null or
     * unlisted source makes every predicate return false rather than throw.
     */
    public static final String SOURCE_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String SOURCE_SMARTAPPS_V2 = "SMARTAPPS_V2";
    public static final String SOURCE_CYCLING      = "CYCLING";
    public static final String SOURCE_BTA          = "BTA";
    public static final String SOURCE_MERGED       = "MERGED";

    private long        idTrip;
    private String      carID;
    private long        length;
    private float       distance;
    private float       consumption;

    private CarInfoBO carInfoStart;
    private CarInfoBO carInfoEnd;

    private int categoryId;
    private float pricePerLiter;

    private String privacy;
    private String uin;

    private short btelType;
    private String concat_al;

    private String source;
    /**
     * Stays null until it is set, or when it is read from a parcel that held no list;
     * getMergedTrips hides that null from callers.
     */
    private List<TripBO> mergedTrips;

    public TripBO() {
    }

    /**
     * Field order matches writeToParcel. The start and end snapshots come back through CarInfoBO's
     * CREATOR via readParcelable, and either may be null. btelType is narrowed from the int it was
     * written as.
     */
    protected TripBO(Parcel in) {
        idTrip = in.readLong();
        carID = in.readString();
        length = in.readLong();
        distance = in.readFloat();
        consumption = in.readFloat();

        carInfoStart = in.readParcelable(CarInfoBO.class.getClassLoader());
        carInfoEnd = in.readParcelable(CarInfoBO.class.getClassLoader());

        categoryId = in.readInt();
        pricePerLiter = in.readFloat();

        privacy = in.readString();
        uin = in.readString();
        btelType = (short) in.readInt();
        concat_al = in.readString();

        source = in.readString();

        // Builds each element with this class's own CREATOR, so merged trips may themselves hold
        // merged trips. A null list written by writeTypedList reads back as null.
        mergedTrips = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<TripBO> CREATOR = new Creator<TripBO>() {
        @Override
        public TripBO createFromParcel(Parcel in) {
            return new TripBO(in);
        }

        @Override
        public TripBO[] newArray(int size) {
            return new TripBO[size];
        }
    };


    /**
     * Returns Collections.emptyList() instead of null. That list is immutable, so when no list is
     * set, callers must use setMergedTrips rather than add to the returned list.
     */
    public List<TripBO> getMergedTrips() {
        if (mergedTrips == null) {
            return Collections.emptyList();
        }
        return mergedTrips;
    }

    public void setMergedTrips(List<TripBO> mergedTrips) {
        this.mergedTrips = mergedTrips;
    }

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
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

    public boolean isSmartAppsV1() {
        return SOURCE_SMARTAPPS_V1.equals(source);
    }

    public boolean isSmartAppsV2() {
        return SOURCE_SMARTAPPS_V2.equals(source);
    }

    public boolean isCycling() {
        return SOURCE_CYCLING.equals(source);
    }

    public boolean isBTA() {
        return SOURCE_BTA.equals(source);
    }

    public boolean isMerge() {
        return SOURCE_MERGED.equals(source);
    }

    /**
     * Only idTrip and source matter. Distance, car snapshots and the merged list are ignored, so
     * two copies of a trip with different measurements compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TripBO tripBO = (TripBO) o;

        if (idTrip != tripBO.idTrip) return false;
        return source != null ? source.equals(tripBO.source) : tripBO.source == null;

    }

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

    public String getConcat_al() {
        return concat_al;
    }

    public void setConcat_al(String concat_al) {
        this.concat_al = concat_al;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * Built from the same two fields as equals, with the long id folded by XOR of its high and low
     * halves, so equal trips always hash alike.
     */
    @Override
    public int hashCode() {
        int result = (int) (idTrip ^ (idTrip >>> 32));
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(idTrip);
        parcel.writeString(carID);
        parcel.writeLong(length);
        parcel.writeFloat(distance);
        parcel.writeFloat(consumption);

        // writeParcelable stores the class name ahead of the data and handles null, which lets
        // readParcelable restore a missing snapshot as null. The flags are passed down to the
        // nested write.
        parcel.writeParcelable(carInfoStart, i);
        parcel.writeParcelable(carInfoEnd, i);

        parcel.writeInt(categoryId);
        parcel.writeFloat(pricePerLiter);

        parcel.writeString(privacy);
        parcel.writeString(uin);
        // The short is widened to int here and cast back on read, so every short value round-trips
        // unchanged.
        parcel.writeInt(btelType);
        parcel.writeString(concat_al);

        parcel.writeString(source);

        parcel.writeTypedList(mergedTrips);
    }
}
