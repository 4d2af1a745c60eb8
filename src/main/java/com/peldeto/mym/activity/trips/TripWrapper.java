/*
 * Bundles a trip record with an optional category so the pair can be passed between Android
 * components as a Parcelable. The trip record is fixed at construction, while the category may be
 * set later or left null. Equality and hash code depend only on the trip record, so two wrappers
 * with different categories compare equal.
 */
package com.peldeto.mym.activity.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;

public class TripWrapper implements Parcelable {
    private TripCategory category;
    private TripBO data;

    /**
     * Category stays null until setCategory is called.
     */
    public TripWrapper(TripBO data) {
        this.data = data;
    }

    public TripWrapper(TripBO data, TripCategory category) {
        this.category = category;
        this.data = data;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, category then data; a different
     * order on either side would read each field from the other's slot.
     */
    protected TripWrapper(Parcel in) {
        category = in.readParcelable(TripCategory.class.getClassLoader());
        data = in.readParcelable(TripBO.class.getClassLoader());
    }

    public static final Creator<TripWrapper> CREATOR = new Creator<TripWrapper>() {
        @Override
        public TripWrapper createFromParcel(Parcel in) {
            return new TripWrapper(in);
        }

        @Override
        public TripWrapper[] newArray(int size) {
            return new TripWrapper[size];
        }
    };

    public TripCategory getCategory() {
        return category;
    }

    public void setCategory(TripCategory category) {
        this.category = category;
    }

    public TripBO getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TripWrapper that = (TripWrapper) o;
        // Category is not compared, and two wrappers with null data count as equal.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, 0);
        // Nested parcelables are written with flags 0 rather than the flags passed in.
        dest.writeParcelable(data, 0);
    }

    @Override
    public String toString() {
        return "TripWrapper{" +
                "category=" + category +
                ", data=" + data +
                '}';
    }
}
