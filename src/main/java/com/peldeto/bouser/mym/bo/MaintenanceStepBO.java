/*
 * Describes one maintenance step of a vehicle: mileage and age values, a category, its operations,
 * an optional OperationBO with packages, details of a performed service, and the dealer name and
 * address. The Parcel round trip covers both the fields declared here and several inherited ones
 * (vin, userEmail, theoricDate and the performed values), so the Parcel constructor and
 * writeToParcel must keep one shared order across both sets. isTypeMileage and isTypeDay match
 * type against K and D, and getPackagesMinimalPrice scans the packages reached through operationBO
 * for the lowest price.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MaintenanceStepBO extends AbstractMaintenanceBO implements Parcelable {

	/**
	 * Values held in category; warranty uses the same code, 1, as MaintenanceBO.CATEGORY_WARRANTY.
	 */
	public static final int CATEGORY_WARRANTY = 1;
    public static final int CATEGORY_MAINTENANCE_NOT_PERFORMED = 2;
    public static final int CATEGORY_MAINTENANCE_PERFORMED = 3;
	/**
	 * Codes compared with type by isTypeMileage and isTypeDay, ignoring case.
	 */
	public static final String TYPE_KM = "K";
	public static final String TYPE_DAY = "D";

	private int id;
	private int ageId;
	private int mileageId;
	private float age;
	private int category;
	private String reference;
	private long mileageComputed;
	private long mileageTheo;
	private Date dateComputed;
	private List<MaintenanceOperationBO> operations;
	private String type;
	private OperationBO operationBO;
    /**
     * Keeps the raw millisecond value read for performedDateCreated from a Parcel, which is -1
     * when that date was null; it stays 0 for objects built with the no-arg constructor.
     */
    long tmpPerformedDateCreated;
	protected long performedMileage;
    private String source;

	boolean authorized_dealer;
	private String name;
	private String address;
	private String city;
	private String zip_code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	public MaintenanceStepBO() {
		super();
	}

	/**
	 * Reads the fields declared here first, then the inherited ones from vin onward, then source
	 * and the dealer fields. The sequence must mirror writeToParcel exactly, because a Parcel
	 * carries no field names.
	 */
	protected MaintenanceStepBO(Parcel in) {
		id = in.readInt();
		ageId = in.readInt();
		mileageId = in.readInt();
		age = in.readFloat();
		category = in.readInt();
		reference = in.readString();
		mileageComputed = in.readLong();
		mileageTheo = in.readLong();
		final long __dateTime = in.readLong();
		dateComputed = (__dateTime == -1 ? null : new Date(__dateTime));
		operations = in.createTypedArrayList(MaintenanceOperationBO.CREATOR);
		type = in.readString();
		// Read with OperationBO's class loader so its CREATOR is found; a null written by
		// writeToParcel comes back as null.
		operationBO = in.readParcelable(OperationBO.class.getClassLoader());
		// vin, userEmail, theoricDate, isPerformed, performedId, the performed dates,
		// performedComment and performedCost are not declared in this class, so they are inherited
		// through AbstractMaintenanceBO and assigned directly here.
		vin = in.readString();
		userEmail = in.readString();
		final long __theoricDateTime = in.readLong();
		theoricDate = (__theoricDateTime == -1 ? null : new Date(__theoricDateTime));
		isPerformed = in.readByte() != 0;
		performedId = in.readLong();
		// The raw value is stored before conversion so that -1 can map to a null date.
		this.tmpPerformedDateCreated = in.readLong();
		performedDateCreated = (this.tmpPerformedDateCreated == -1 ? null : new Date(this.tmpPerformedDateCreated));
		final long __performedDateUpdatedTime = in.readLong();
		performedDateUpdated = (__performedDateUpdatedTime == -1 ? null : new Date(__performedDateUpdatedTime));
		performedComment = in.readString();
		performedCost = in.readFloat();
		performedMileage = in.readLong();
		source = in.readString();
		authorized_dealer = in.readByte() != 0;
		name = in.readString();
		address = in.readString();
		city = in.readString();
		zip_code = in.readString();
	}

    public long getPerformedMileage() {
        return performedMileage;
    }

    public void setPerformedMileage(long performedMileage) {
        this.performedMileage = performedMileage;
    }

    public boolean isAuthorized_dealer() {
		return authorized_dealer;
	}

	public void setAuthorized_dealer(boolean authorized_dealer) {
		this.authorized_dealer = authorized_dealer;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getAge() {
		return age;
	}

	public void setAge(float age) {
		this.age = age;
	}

	public List<MaintenanceOperationBO> getOperations() {
		return operations;
	}

	public void setOperations(List<MaintenanceOperationBO> operations) {
		this.operations = operations;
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

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Matching ignores case, so both k and K count. A null type returns false because the constant
	 * is the receiver of equalsIgnoreCase.
	 */
	public boolean isTypeMileage() {
		return TYPE_KM.equalsIgnoreCase(type);
	}

	public boolean isTypeDay() {
		return TYPE_DAY.equalsIgnoreCase(type);
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	public int getMileageId() {
		return mileageId;
	}

	public void setMileageId(int mileageId) {
		this.mileageId = mileageId;
	}

	/**
	 * Delegates to operationBO; without one it returns an immutable empty list, so callers must
	 * not add to the result.
	 */
	public List<PackageBO> getPackages() {
		if (operationBO != null) {
			return operationBO.getPackages();
		}
		else {
			return Collections.emptyList();
		}
	}

	public OperationBO getOperationBO() {
		return operationBO;
	}

	public void setOperationBO(OperationBO operationBO) {
		this.operationBO = operationBO;
	}

	/**
	 * Returns the lowest package price, or 0 when the package list is null or empty. For prices
	 * 40, 25 and 60 it starts at 40, drops to 25 and returns 25. Each getPackages call goes back
	 * to operationBO, so the list must not change during the scan.
	 */
	public int getPackagesMinimalPrice() {
		if (getPackages() == null || getPackages().size() == 0) {
			return 0;
		}
		// Seeds the minimum with the first price so no sentinel value is needed; the loop then
		// compares that first element again without effect.
		int  price = getPackages().get(0).getPrice();
		for ( PackageBO packageBO : getPackages()) {
			if (packageBO.getPrice() < price) {
				price = packageBO.getPrice();
			}
		}
		return price;
	}

	/**
	 * Writes in the order the Parcel constructor reads; -1 encodes null dates and each boolean
	 * becomes one byte.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
		out.writeInt(ageId);
		out.writeInt(mileageId);
        out.writeFloat(age);
        out.writeInt(category);
        out.writeString(reference);
        out.writeLong(mileageComputed);
        out.writeLong(mileageTheo);
        out.writeLong((dateComputed != null ? dateComputed.getTime() : -1));
        out.writeTypedList(operations);
        out.writeString(type);
        out.writeParcelable(operationBO, flags);
		out.writeString(vin);
		out.writeString(userEmail);
		out.writeLong((theoricDate != null ? theoricDate.getTime() : -1));
		out.writeByte((isPerformed ? (byte) 1 : (byte) 0));
		out.writeLong(performedId);
		out.writeLong((performedDateCreated != null ? performedDateCreated.getTime() : -1));
		out.writeLong((performedDateUpdated != null ? performedDateUpdated.getTime() : -1));
		out.writeString(performedComment);
		out.writeFloat(performedCost);
		out.writeLong(performedMileage);
		out.writeString(source);
		// Uses the same 1/0 byte encoding as isPerformed and is read back with readByte() != 0.
		out.writeByte((byte) (authorized_dealer ? 1 : 0));
		out.writeString(name);
		out.writeString(address);
		out.writeString(city);
		out.writeString(zip_code);
	}

    /**
     * The order of printed fields differs from the Parcel order, which has no effect on parceling.
     */
    @Override
    public String toString() {
        return "MaintenanceStepBO{" +
				"id='" + id + '\'' +
				", ageId='" + ageId + '\'' +
				", mileageId='" + mileageId + '\'' +
				", age='" + age + '\'' +
                ", category='" + category + '\'' +
                ", reference='" + reference + '\'' +
                ", mileageComputed='" + mileageComputed + '\'' +
                ", mileageTheo='" + mileageTheo + '\'' +
                ", dateComputed='" + dateComputed + '\'' +
                ", operations='" + operations + '\'' +
				", operationBO='" + operationBO + '\'' +
				", type='" + type + '\'' +
				", vin='" + vin + '\'' +
				", userEmail='" + userEmail + '\'' +
				", theoricDate='" + theoricDate + '\'' +
				", performedId='" + performedId + '\'' +
				", isPerformed='" + isPerformed + '\'' +
				", performedDateCreated='" + performedDateCreated + '\'' +
				", performedDateUpdated='" + performedDateUpdated + '\'' +
				", performedComment='" + performedComment + '\'' +
				", performedCost='" + performedCost + '\'' +
				", performedMileage='" + performedMileage + '\'' +
				", authorized_dealer='" + authorized_dealer + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", city='" + city + '\'' +
						", zip_code='" + zip_code + '\'' +
                ", source='" + source + '\'' +
				'}';
    }

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used by Android, and by createTypedArrayList in MaintenanceBO, to rebuild steps from a
	 * Parcel.
	 */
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
