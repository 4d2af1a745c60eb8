/*
 * Holds one maintenance operation as a title plus a list of detail lines. It passes between
 * Android components as a Parcel, with the title written before the string list and read back in
 * that same order.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MaintenanceOperationBO implements Parcelable {
    private String title;
    private List<String> details;

    public MaintenanceOperationBO() {
    }

    protected MaintenanceOperationBO(Parcel in) {
        title = in.readString();
        // Yields null if a null list was written, so details stays null rather than becoming
        // empty.
        details = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }

    /**
     * Prints details through the list's own toString, for example [a, b].
     */
    @Override
    public String toString() {
        return "MaintenanceOperationBO{title='" + title + '\'' + ", details=" + details + '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeStringList(details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaintenanceOperationBO> CREATOR = new Creator<MaintenanceOperationBO>() {
        @Override
        public MaintenanceOperationBO createFromParcel(Parcel source) {
            return new MaintenanceOperationBO(source);
        }

        @Override
        public MaintenanceOperationBO[] newArray(int size) {
            return new MaintenanceOperationBO[size];
        }
    };
}
