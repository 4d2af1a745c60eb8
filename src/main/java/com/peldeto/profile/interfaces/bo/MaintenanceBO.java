/*
 * Mutable bean holding a VIN, a mileage, a date and a list of MaintenanceStepBO entries, sent
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: vin, steps, date, mileage. The toString output lists date before
 * mileage, but that order plays no part in parcelling.
 */
package com.peldeto.profile.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class MaintenanceBO implements Parcelable {

    public final static int CATEGORY_WARRANTY = 1;
    public final static int CATEGORY_MAINTENANCE = 2;

    private String vin;
    private List<MaintenanceStepBO> steps;
    private long mileage;
    private Date date;

    public MaintenanceBO() {
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<MaintenanceStepBO> getSteps() {
        return steps;
    }

    public void setSteps(List<MaintenanceStepBO> steps) {
        this.steps = steps;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "MaintenanceBO{" +
                "vin='" + vin + '\'' +
                ", steps=" + steps +
                ", date=" + date +
                ", mileage=" + mileage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vin);
        dest.writeTypedList(steps);
        // A null date is written as -1; for example, a date of 1000 ms is written as 1000 and read
        // back as new Date(1000).
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeLong(this.mileage);
    }

    protected MaintenanceBO(Parcel in) {
        this.vin = in.readString();
        // Uses MaintenanceStepBO.CREATOR to rebuild each step, matching the writeTypedList call; a
        // null list is written as -1 and read back as null.
        this.steps = in.createTypedArrayList(MaintenanceStepBO.CREATOR);
        long tmpDate = in.readLong();
        // Converts the -1 sentinel written by writeToParcel back into a null date.
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.mileage = in.readLong();
    }

    public static final Parcelable.Creator<MaintenanceBO> CREATOR = new Parcelable.Creator<MaintenanceBO>() {
        @Override
        public MaintenanceBO createFromParcel(Parcel source) {
            return new MaintenanceBO(source);
        }

        @Override
        public MaintenanceBO[] newArray(int size) {
            return new MaintenanceBO[size];
        }
    };
}
