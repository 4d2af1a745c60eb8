/*
 * Describes one dealer operation with its alerts and bookable packages, and parcels itself so it
 * can be passed between Android components. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. Adding or moving a field means changing both methods, or every
 * later field is misread. Packages are read through PackageBO.CREATOR, so each package's
 * sub-packages come along with it.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An operation a dealer can perform on a car (type 0: an intervention, 2: a package offer), with
 * the packages that can be booked for it. Parcelled field by field in a fixed order.
 */
public class OperationBO implements Parcelable {

	private int id;
	private int type;
	private String title;
	private String code;
	private String icon;
	private List<String> alerts;
	private int maintenance;
	private int security;
	private List<PackageBO> packages;

	public OperationBO() {
	}

	protected OperationBO(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		title = in.readString();
		code = in.readString();
		icon = in.readString();
		// writeStringList writes -1 for a null list, and createStringArrayList then returns null.
		// A null alerts list therefore stays null rather than becoming empty.
		alerts = in.createStringArrayList();
		maintenance = in.readInt();
		security = in.readInt();
		// Packages follow the same null rule: a null list written by writeTypedList reads back as
		// null. A present list comes back as a new ArrayList of new PackageBO objects.
		packages = in.createTypedArrayList(PackageBO.CREATOR);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<String> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<String> alerts) {
		this.alerts = alerts;
	}

	public int getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(int maintenance) {
		this.maintenance = maintenance;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public List<PackageBO> getPackages() {
		return packages;
	}

	public void setPackages(List<PackageBO> packages) {
		this.packages = packages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(code);
		dest.writeString(icon);
		dest.writeStringList(alerts);
		dest.writeInt(maintenance);
		dest.writeInt(security);
		dest.writeTypedList(packages);
	}

	public static final Creator<OperationBO> CREATOR = new Creator<OperationBO>() {
		@Override
		public OperationBO createFromParcel(Parcel source) {
			return new OperationBO(source);
		}

		@Override
		public OperationBO[] newArray(int size) {
			return new OperationBO[size];
		}
	};
}
