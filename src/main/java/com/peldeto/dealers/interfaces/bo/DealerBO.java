/*
 * Gathers what is shown about a dealer and parcels all of it, including the nested address, three
 * typed lists and the ratings. writeToParcel and the Parcel constructor mirror each other field
 * for field, and business travels as its enum ordinal. Both isBlockNote checks read the -1
 * defaults of the rating fields as absent, while isDealerAPV and isDealerVN search the businesses
 * list by code.
 */
package com.peldeto.dealers.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A dealer (point of sale or after-sales site): where it is, how to reach it, what it does and
 * how its customers rate it. business is the kind of dealer the user chose it as.
 */
public class DealerBO implements Parcelable {

	private String id;
	private String rrdi;
	private String name;
	private String culture;
	private AddressBO address;
	private float latitude;
	private float longitude;
	private String phoneNumber;
	private String email;
	private float distance;
	private EnumBusiness business;
	private List<BusinessBO> businesses;
	private List<ServicesBO> services;
	private List<OpeningHourBO> openingHours;
	/**
	 * Starting at -1 rather than 0 keeps a dealer with no rating apart from one rated 0, which the
	 * isBlockNote checks rely on.
	 */
	private float noteApv = -1f;
	private int totalApv = -1;
	private String urlApv;
	private float noteVn = -1f;
	private int totalVn = -1;
	private String urlVn;

	public DealerBO() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Each nested object is rebuilt through its
	 * own CREATOR, and a list written as null comes back as null from createTypedArrayList.
	 */
	protected DealerBO(Parcel in) {
		id = in.readString();
		rrdi = in.readString();
		name = in.readString();
		culture = in.readString();
		address = in.readParcelable(AddressBO.class.getClassLoader());
		latitude = in.readFloat();
		longitude = in.readFloat();
		phoneNumber = in.readString();
		email = in.readString();
		distance = in.readFloat();
		int businessOrdinal = in.readInt();
		// An ordinal of -1 restores a null business. Any other value indexes
		// EnumBusiness.values(), so the enum's constant order must be the same on the writing and
		// the reading side.
		business = businessOrdinal == -1 ? null : EnumBusiness.values()[businessOrdinal];
		businesses = in.createTypedArrayList(BusinessBO.CREATOR);
		services = in.createTypedArrayList(ServicesBO.CREATOR);
		openingHours = in.createTypedArrayList(OpeningHourBO.CREATOR);
		noteApv = in.readFloat();
		totalApv = in.readInt();
		urlApv = in.readString();
		noteVn = in.readFloat();
		totalVn = in.readInt();
		urlVn = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRrdi() {
		return rrdi;
	}

	public void setRrdi(String rrdi) {
		this.rrdi = rrdi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCulture() {
		return culture;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public AddressBO getAddress() {
		return address;
	}

	public void setAddress(AddressBO address) {
		this.address = address;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public EnumBusiness getBusiness() {
		return business;
	}

	public void setBusiness(EnumBusiness business) {
		this.business = business;
	}

	public List<BusinessBO> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(List<BusinessBO> businesses) {
		this.businesses = businesses;
	}

	public List<ServicesBO> getServices() {
		return services;
	}

	public void setServices(List<ServicesBO> services) {
		this.services = services;
	}

	public List<OpeningHourBO> getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(List<OpeningHourBO> openingHours) {
		this.openingHours = openingHours;
	}

	public float getNoteApv() {
		return noteApv;
	}

	public void setNoteApv(float noteApv) {
		this.noteApv = noteApv;
	}

	public int getTotalApv() {
		return totalApv;
	}

	public void setTotalApv(int totalApv) {
		this.totalApv = totalApv;
	}

	public String getUrlApv() {
		return urlApv;
	}

	public void setUrlApv(String urlApv) {
		this.urlApv = urlApv;
	}

	public float getNoteVn() {
		return noteVn;
	}

	public void setNoteVn(float noteVn) {
		this.noteVn = noteVn;
	}

	public int getTotalVn() {
		return totalVn;
	}

	public void setTotalVn(int totalVn) {
		this.totalVn = totalVn;
	}

	public String getUrlVn() {
		return urlVn;
	}

	public void setUrlVn(String urlVn) {
		this.urlVn = urlVn;
	}

	/**
	 * The rating block shows when the dealer has an after-sales rating, a number of reviews and a
	 * page to read them (-1 marks a missing rating or total).
	 */
	public boolean isBlockNoteAPVExist() {
		// All three parts must hold: a rating of 4.5 with totalApv still at -1 shows no block, and
		// so does a null urlApv.
		return noteApv >= 0 && totalApv >= 0 && urlApv != null;
	}

	public boolean isBlockNoteVNExist() {
		// The same rule as for after-sales, applied to the new-car rating, count and url.
		return noteVn >= 0 && totalVn >= 0 && urlVn != null;
	}

	public boolean isDealerAPV() {
		return hasBusiness(EnumBusiness.APV);
	}

	public boolean isDealerVN() {
		return hasBusiness(EnumBusiness.VN);
	}

	/**
	 * Scans businesses in order and stops at the first code equal to the given EnumBusiness code,
	 * ignoring letter case. A null list or no match gives false.
	 */
	private boolean hasBusiness(EnumBusiness business) {
		if (businesses != null) {
			for (BusinessBO businessBO : businesses) {
				if (business.getCode().equalsIgnoreCase(businessBO.getCode())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(rrdi);
		dest.writeString(name);
		dest.writeString(culture);
		// writeParcelable stores the class name before the address's own fields, which
		// readParcelable needs to find AddressBO's CREATOR.
		dest.writeParcelable(address, flags);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeString(phoneNumber);
		dest.writeString(email);
		dest.writeFloat(distance);
		// Writing -1 for a null business lets the reader tell null apart from ordinal 0.
		dest.writeInt(business == null ? -1 : business.ordinal());
		dest.writeTypedList(businesses);
		dest.writeTypedList(services);
		dest.writeTypedList(openingHours);
		dest.writeFloat(noteApv);
		dest.writeInt(totalApv);
		dest.writeString(urlApv);
		dest.writeFloat(noteVn);
		dest.writeInt(totalVn);
		dest.writeString(urlVn);
	}

	public static final Creator<DealerBO> CREATOR = new Creator<DealerBO>() {
		@Override
		public DealerBO createFromParcel(Parcel source) {
			return new DealerBO(source);
		}

		@Override
		public DealerBO[] newArray(int size) {
			return new DealerBO[size];
		}
	};
}
