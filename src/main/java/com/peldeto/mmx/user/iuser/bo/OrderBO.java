/*
 * Holds one order's data and copies it through an Android Parcel. A Parcel carries no field names,
 * so writeToParcel and the Parcel constructor, which CREATOR calls, must write and read the fields
 * in the same order with matching types. Each date goes across as a millisecond count, with -1
 * standing for null.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;
import java.util.List;

/**
 * A car ordered by the user and not yet delivered; currentStep is the step of the order's
 * follow-up reached so far, availableSteps the steps it goes through.
 */
public class OrderBO implements Parcelable {

    private String id;
    private String userEmail;
    private String type;
    private String description;
    private int currentStep;
    private List<Integer> availableSteps;
    private Date creationDate;
    private Date updateDate;
    private String dealerPhone;

    /**
     * Creates an empty order for callers that fill it through the setters; every field starts as
     * null, and currentStep starts as 0.
     */
    public OrderBO() {
    }

    protected OrderBO(Parcel in) {
        id = in.readString();
        userEmail = in.readString();
        type = in.readString();
        description = in.readString();
        currentStep = in.readInt();
        // readArrayList returns the list that writeList wrote, as an ArrayList, and returns null
        // when the list written was null.
        availableSteps = in.readArrayList(Integer.class.getClassLoader());
        long tmpCreationDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date; any other value is milliseconds
        // since the epoch, so 86400000 gives one day after it.
        creationDate = tmpCreationDate == -1L ? null : new Date(tmpCreationDate);
        long tmpUpdateDate = in.readLong();
        updateDate = tmpUpdateDate == -1L ? null : new Date(tmpUpdateDate);
        dealerPhone = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public List<Integer> getAvailableSteps() {
        return availableSteps;
    }

    public void setAvailableSteps(List<Integer> availableSteps) {
        this.availableSteps = availableSteps;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getDealerPhone() {
        return dealerPhone;
    }

    public void setDealerPhone(String dealerPhone) {
        this.dealerPhone = dealerPhone;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field by field, so a new field has to go in
        // at the same place in both.
        dest.writeString(id);
        dest.writeString(userEmail);
        dest.writeString(type);
        dest.writeString(description);
        dest.writeInt(currentStep);
        dest.writeList(availableSteps);
        // A null date is written as -1 so the reader can tell it apart from a real time.
        dest.writeLong(creationDate != null ? creationDate.getTime() : -1L);
        dest.writeLong(updateDate != null ? updateDate.getTime() : -1L);
        dest.writeString(dealerPhone);
    }

    /**
     * Parcelable needs this public static CREATOR; Android uses it to rebuild an OrderBO, or an
     * array of them, from a Parcel.
     */
    public static final Creator<OrderBO> CREATOR = new Creator<OrderBO>() {
        @Override
        public OrderBO createFromParcel(Parcel in) {
            return new OrderBO(in);
        }

        @Override
        public OrderBO[] newArray(int size) {
            // Returns an array of nulls, which the caller fills.
            return new OrderBO[size];
        }
    };
}
