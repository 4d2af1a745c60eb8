/*
 * Mutable bean describing one maintenance step: its operations, expected ("Theo") and computed
 * mileage and date, a category code, a type code, and the record of whether and when it was
 * performed. The step is passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write the fields in exactly the same order, or every later value is
 * decoded from the wrong bytes. isTypeMileage and isTypeDay check the type code without regard to
 * case.
 */
package com.peldeto.profile.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;


import java.util.Date;
import java.util.List;

public class MaintenanceStepBO implements Parcelable {

    /**
     * Codes for the category field, which is a plain int, so no check limits it to these three
     * values.
     */
    public final static int CATEGORY_WARRANTY = 1;
    public final static int CATEGORY_MAINTENANCE_NOT_PERFORMED = 2;
    public final static int CATEGORY_MAINTENANCE_PERFORMED = 3;

    /**
     * Codes for the type field; isTypeDay and isTypeMileage compare against them.
     */
    public static final String TYPE_DAY="D";
    public static final String TYPE_KM="K";

    private int age;
    private List<MaintenanceOperationBO> operations;
    private long mileageTheo;
    private long mileageComputed;
    private Date dateTheo;
    private Date dateComputed;
    private int category;
    private String type;

    /**
     * These four fields hold the performed state and are parcelled after type.
     */
    private boolean isPerformed;
    private long performedId;
    private Date performedDateCreated;
    private Date performedDateUpdated;

    public MaintenanceStepBO() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<MaintenanceOperationBO> getOperations() {
        return operations;
    }

    public void setOperations(List<MaintenanceOperationBO> operations) {
        this.operations = operations;
    }

    public Date getDateTheo() {
        return dateTheo;
    }

    public void setDateTheo(Date dateTheo) {
        this.dateTheo = dateTheo;
    }

    public long getMileageComputed() {
        return mileageComputed;
    }

    public void setMileageComputed(long mileageComputed) {
        this.mileageComputed = mileageComputed;
    }

    public long getMileageTheo() {
        return mileageTheo;
    }

    public void setMileageTheo(long mileageTheo) {
        this.mileageTheo = mileageTheo;
    }

    public Date getDateComputed() {
        return dateComputed;
    }

    public void setDateComputed(Date dateComputed) {
        this.dateComputed = dateComputed;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive, so "k" also counts; a null type returns false here and in isTypeDay.
     */
    public boolean isTypeMileage(){
        return TYPE_KM.equalsIgnoreCase(type);
    }

    public boolean isTypeDay(){
        return TYPE_DAY.equalsIgnoreCase(type);
    }

    public boolean isPerformed() {
        return isPerformed;
    }

    /**
     * The setter is named setIsPerformed, while the getter is isPerformed.
     */
    public void setIsPerformed(boolean performed) {
        this.isPerformed = performed;
    }

    public long getPerformedId() {
        return performedId;
    }

    public void setPerformedId(long performedId) {
        this.performedId = performedId;
    }

    public Date getPerformedDateCreated() {
        return performedDateCreated;
    }

    public void setPerformedDateCreated(Date performedDateCreated) {
        this.performedDateCreated = performedDateCreated;
    }

    public Date getPerformedDateUpdated() {
        return performedDateUpdated;
    }

    public void setPerformedDateUpdated(Date performedDateUpdated) {
        this.performedDateUpdated = performedDateUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: age, category, mileageComputed, mileageTheo,
        // dateComputed, dateTheo, operations, type, isPerformed, performedId,
        // performedDateCreated, performedDateUpdated.
        dest.writeInt(this.age);
        dest.writeInt(this.category);
        dest.writeLong(this.mileageComputed);
        dest.writeLong(this.mileageTheo);
        // Each nullable Date is written as epoch milliseconds, with -1 standing for null.
        dest.writeLong(dateComputed != null ? dateComputed.getTime() : -1);
        dest.writeLong(dateTheo != null ? dateTheo.getTime() : -1);
        // A null operations list is written as -1, and createTypedArrayList turns that back into
        // null.
        dest.writeTypedList(operations);
        dest.writeString(this.type);
        // Parcel has no boolean writer used here, so the flag travels as one byte: 1 for true, 0
        // for false.
        dest.writeByte(this.isPerformed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.performedId);
        dest.writeLong(performedDateCreated != null ? performedDateCreated.getTime() : -1);
        dest.writeLong(performedDateUpdated != null ? performedDateUpdated.getTime() : -1);
    }

    /**
     * Must mirror writeToParcel field by field; adding a field means inserting it at the same
     * position in both methods.
     */
    protected MaintenanceStepBO(Parcel in) {
        this.age = in.readInt();
        this.category = in.readInt();
        this.mileageComputed = in.readLong();
        this.mileageTheo = in.readLong();
        long tmpDateComputed = in.readLong();
        this.dateComputed = tmpDateComputed == -1 ? null : new Date(tmpDateComputed);
        long tmpDateTheo = in.readLong();
        this.dateTheo = tmpDateTheo == -1 ? null : new Date(tmpDateTheo);
        // Relies on MaintenanceOperationBO.CREATOR to rebuild each operation written by
        // writeTypedList.
        this.operations = in.createTypedArrayList(MaintenanceOperationBO.CREATOR);
        this.type = in.readString();
        // Any nonzero byte is read as true, so the written 1 comes back as true.
        this.isPerformed = in.readByte() != 0;
        this.performedId = in.readLong();
        long tmpPerformedDateCreated = in.readLong();
        this.performedDateCreated = tmpPerformedDateCreated == -1 ? null : new Date(tmpPerformedDateCreated);
        long tmpPerformedDateUpdated = in.readLong();
        this.performedDateUpdated = tmpPerformedDateUpdated == -1 ? null : new Date(tmpPerformedDateUpdated);
    }

    public static final Creator<MaintenanceStepBO> CREATOR = new Creator<MaintenanceStepBO>() {
        @Override
        public MaintenanceStepBO createFromParcel(Parcel source) {
            return new MaintenanceStepBO(source);
        }

        @Override
        public MaintenanceStepBO[] newArray(int size) {
            return new MaintenanceStepBO[size];
        }
    };
}
