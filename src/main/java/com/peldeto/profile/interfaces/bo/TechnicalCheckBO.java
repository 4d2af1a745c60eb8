/*
 * Carries one technical check (VIN, id, performed flag, planned date and performed date) and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must write and read the fields in the same order. Dates travel as epoch milliseconds, with -1
 * marking null.
 */
package com.peldeto.profile.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TechnicalCheckBO implements Parcelable {

    private String vin;
    private String id;

    private boolean isPerformed;
    private Date dateTheo;
    private Date performedDate;

    public TechnicalCheckBO() {
    }

    protected TechnicalCheckBO(Parcel in) {
        vin = in.readString();
        id = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false.
        isPerformed = in.readByte() != 0;
        long tmpDateTheorical = in.readLong();
        // A date whose time is exactly -1 ms cannot be told apart from null, so it comes back
        // null.
        this.dateTheo = tmpDateTheorical == -1 ? null : new Date(tmpDateTheorical);
        long tmpPerformedDate = in.readLong();
        this.performedDate = tmpPerformedDate != -1 ? new Date(tmpPerformedDate) : null;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPerformed() {
        return isPerformed;
    }

    public void setIsPerformed(boolean performed) {
        isPerformed = performed;
    }

    public Date getDateTheo() {
        return dateTheo;
    }

    public void setDateTheo(Date dateTheo) {
        this.dateTheo = dateTheo;
    }

    public Date getPerformedDate() {
        return performedDate;
    }

    public void setPerformedDate(Date performedDate) {
        this.performedDate = performedDate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vin);
        dest.writeString(this.id);
        dest.writeByte((byte) (this.isPerformed ? 1 : 0));
        dest.writeLong(this.dateTheo != null ? this.dateTheo.getTime() : -1);
        dest.writeLong(this.performedDate != null ? this.performedDate.getTime() : -1);
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds objects from a Parcel.
     */
    public static final Parcelable.Creator<TechnicalCheckBO> CREATOR = new Parcelable.Creator<TechnicalCheckBO>() {
        @Override
        public TechnicalCheckBO createFromParcel(Parcel source) {
            return new TechnicalCheckBO(source);
        }

        @Override
        public TechnicalCheckBO[] newArray(int size) {
            return new TechnicalCheckBO[size];
        }
    };
}
