/*
 * Holds one alert tied to a trip and a car, with the times it was raised and resolved, and moves
 * it between Android components as a Parcel. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Both dates travel as epoch milliseconds, with -1 standing for
 * null. Equality and hashing look only at the trip id, the car id and the two dates.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Business object for alert
 */
public class AlertBO implements Parcelable {

    private long    id;
    private long    idTrip;
    private String  carID;

    private Date dateAlert;
    private Date dateResolved;
    private String  code;
    private String  text;
    private String  description;
    private String  severity;

    public AlertBO() {
    }

    /**
     * Must read the nine values in the same order, and with the same types, as writeToParcel;
     * reordering either side shifts every later field into the wrong slot.
     */
    protected AlertBO(Parcel in) {
        id = in.readLong();
        idTrip = in.readLong();
        carID = in.readString();
        // DateAlert
        long alertDateAlert = in.readLong();
        // -1 is the marker writeToParcel writes for a missing date, so it comes back as null
        // rather than as a Date.
        dateAlert = alertDateAlert == -1 ? null : new Date(alertDateAlert);
        // DateResolved
        long alertDateResolved = in.readLong();
        dateResolved = alertDateResolved == -1 ? null : new Date(alertDateResolved);

        code = in.readString();
        text = in.readString();
        description = in.readString();
        severity = in.readString();
    }


    /**
     * Used by Parcel readers and typed-list helpers to rebuild alerts; newArray only allocates an
     * array whose slots are null.
     */
    public static final Creator<AlertBO> CREATOR = new Creator<AlertBO>() {
        @Override
        public AlertBO createFromParcel(Parcel in) {
            return new AlertBO(in);
        }

        @Override
        public AlertBO[] newArray(int size) {
            return new AlertBO[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Date getDateAlert() {
        return dateAlert;
    }

    public void setDateAlert(Date dateAlert) {
        this.dateAlert = dateAlert;
    }

    public Date getDateResolved() {
        return dateResolved;
    }

    public void setDateResolved(Date dateResolved) {
        this.dateResolved = dateResolved;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * id, code, text, description and severity take no part in equality, so two alerts with the
     * same trip, car and instants compare equal even when their ids differ. Dates are compared
     * with compareTo, which checks only the millisecond instant.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertBO alertBO = (AlertBO) o;

        if (idTrip != alertBO.idTrip) return false;
        if (carID != null ? !carID.equals(alertBO.carID) : alertBO.carID != null) return false;
        if (dateResolved != null ? (alertBO.dateResolved == null || dateResolved.compareTo(alertBO.dateResolved) != 0) : alertBO.dateResolved != null) return false;
        return dateAlert != null ? (alertBO.dateAlert != null && dateAlert.compareTo(alertBO.dateAlert) == 0) : alertBO.dateAlert == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; dates hash by instant.
        int result = (int) (idTrip ^ (idTrip >>> 32));
        result = 31 * result + (carID != null ? carID.hashCode() : 0);
        // A null date contributes 0 to its step, so hashes may collide but stay consistent with
        // equals, which treats two nulls as equal.
        long resolved = dateResolved != null ? dateResolved.getTime() : 0;
        result = 31 * result + (dateResolved != null ? (int) (resolved ^ (resolved >>> 32)) : 0);
        long alert = dateAlert != null ? dateAlert.getTime() : 0;
        result = 31 * result + (dateAlert != null ? (int) (alert ^ (alert >>> 32)) : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. Each date goes out as getTime(), or as -1 when null, so the
     * reader can restore the null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(idTrip);
        parcel.writeString(carID);
        // Date Alert
        parcel.writeLong(dateAlert != null ? dateAlert.getTime() : -1);
        // Date Resolved
        parcel.writeLong(dateResolved != null ? dateResolved.getTime() : -1);

        parcel.writeString(code);
        parcel.writeString(text);
        parcel.writeString(description);
        parcel.writeString(severity);
    }
}
