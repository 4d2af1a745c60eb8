/*
 * Holds one dealer record as read from JSON by Gson, with nested static classes for phones,
 * e-mail, address, coordinates, ratings, business lines, opening hours and services. Gson fills
 * the private fields by reflection, so each field name or @SerializedName value is the JSON key.
 * The accessor names, several of which differ from their fields, play no part in parsing. Callers
 * read the populated object through the getters, the setters let code build or adjust a record by
 * hand, and toString gives a one-line dump for logging.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Dealer {
	/**
	 * The JSON key site_geo is read straight into this field; the getSiteGeo/setSiteGeo pair
	 * exposes it under a camel-case name.
	 */
	private String site_geo;
	private String rrdi;
	private String name;
    private String culture;
	private Phones phones; 
	private String fax;
	private Emails emails;
    /**
     * Primitive fields such as jockey, o2c and distance fall back to false or 0 when the JSON
     * omits the key, so a missing value can't be told apart from an explicit false or zero.
     */
    private boolean jockey;
    private String onlineFormUrl;
	private Address address;
	private Coordinates coordinates; 
	/**
	 * Exposed as getDistanceFromPoint and held as a float, so a value like 12.345678 keeps only
	 * about seven significant digits.
	 */
	private float distance;
	/**
	 * The arrays stay null, not empty, when their key is absent, so callers of getBusinessList,
	 * getOpeningHoursList and getServicesList must check for null before iterating.
	 */
	private Business[] business;
	/**
	 * The key is open_hours; each element maps to OpeningHours, whose capitalised field names make
	 * its own keys Label and Type.
	 */
	private OpeningHours[] open_hours;
	private Note note;
	private Services[] services;
	private String type;
    private boolean o2c;

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getSiteGeo() {
		return site_geo;
	}
	public void setSiteGeo(String site_geo) {
		this.site_geo = site_geo;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFaxNumber() {
		return fax;
	}
	public void setFaxNumber(String fax) {
		this.fax = fax;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}

	public Emails getEmails() {
		return emails;
	}
	public void setEmails(Emails emails) {
		this.emails = emails;
	}
	
    public boolean isJockey() {
        return jockey;
    }

    public void setJockey(boolean jockey) {
        this.jockey = jockey;
    }

    public String getOnlineFormUrl() {
        return onlineFormUrl;
    }

    public void setOnlineFormUrl(String onlineFormUrl) {
        this.onlineFormUrl = onlineFormUrl;
    }

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

    public boolean isO2c() {
        return o2c;
    }

    public void setO2c(boolean o2c) {
        this.o2c = o2c;
    }

    /**
     * Prints every field except culture, jockey, onlineFormUrl, type and o2c; Arrays.toString
     * prints each element's own toString, or null for an absent array.
     */
    @Override
	public String toString() {
		return "Dealer{" +
				"site_geo='" + site_geo + '\'' +
				", rrdi='" + rrdi + '\'' +
				", name='" + name + '\'' +
				", phones=" + phones +
				", fax='" + fax + '\'' +
				", emails=" + emails +
				", address=" + address +
				", coordinates=" + coordinates +
				", distance=" + distance +
				", business=" + Arrays.toString(business) +
				", open_hours=" + Arrays.toString(open_hours) +
				", note=" + note +
				", services=" + Arrays.toString(services) +
				'}';
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public Note getNote() {
		return note;
	}
	public void setNote(Note note) {
		this.note = note;
	}
	public Phones getPhones() {
		return phones;
	}
	public void setPhones(Phones phones) {
		this.phones = phones;
	}
	/**
	 * Returns the stored array itself, so writing to its elements changes this Dealer.
	 */
	public Business[] getBusinessList() {
		return business;
	}

	public void setBusinessList(Business[] business) {
		this.business = business;
	}

	public OpeningHours[] getOpeningHoursList() {
		return open_hours;
	}

	public void setOpeningHoursList(OpeningHours[] open_hours) {
		this.open_hours = open_hours;
	}

	public Services[] getServicesList() {
		return services;
	}

	public void setServicesList(Services[] services) {
		this.services = services;
	}

	public float getDistanceFromPoint() {
		return distance;
	}

	public void setDistanceFromPoint(float distance) {
		this.distance = distance;
	}
	
	public String getRRDI() {
		return rrdi;
	}

	public void setRRDI(String rrdi) {
		this.rrdi = rrdi;
	}

	/**
	 * One entry of the business array: code, label and type, each read from a key of the same
	 * name.
	 */
	public static class Business {
		private String code;
		private String label;
		private String type;

		@Override
		public String toString() {
			return "Business{" +
					"code='" + code + '\'' +
					", label='" + label + '\'' +
					", type='" + type + '\'' +
					'}';
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
	}
	
	/**
	 * The field names start with capitals, so Gson matches the JSON keys Label and Type exactly;
	 * matching is case-sensitive, so keys spelled label or type would leave both fields null.
	 */
	public static class OpeningHours {
		private String Label;
		private String Type;

		public String getLabel() {
			return Label;
		}
		public void setLabel(String label) {
			Label = label;
		}
		public String getType() {
			return Type;
		}
		public void setType(String type) {
			Type = type;
		}
		@Override
		public String toString() {
			return "OpeningHours [Label=" + Label + ", Type=" + Type + "]";
		}
	}
	
	/**
	 * One service entry; its opening_hours text is kept as a plain string rather than parsed into
	 * OpeningHours.
	 */
	public static class Services {
		private String code;
		private String label;
		@SerializedName("opening_hours")
		private String openingHours;
		@Override
		public String toString() {
			return "Services{" +
					"code='" + code + '\'' +
					", label='" + label + '\'' +
					", openingHours='" + openingHours + '\'' +
					'}';
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getOpeningHours() {
			return openingHours;
		}
		public void setOpeningHours(String openingHours) {
			this.openingHours = openingHours;
		}
	}

	/**
	 * Holds two NoteDetails blocks, apv and vn, plus three URLs read from url_apv, url_vn and
	 * url_home.
	 */
	public static class Note {
		private NoteDetails apv;
		private NoteDetails vn;
		@SerializedName("url_apv")
		private String urlApv;
		@SerializedName("url_vn")
		private String urlVn;
		@SerializedName("url_home")
		private String urlHome;

		@Override
		public String toString() {
			return "Note{" +
					"apv=" + apv +
					", vn=" + vn +
					", url_apv='" + urlApv + '\'' +
					", url_vn='" + urlVn + '\'' +
					", url_home='" + urlHome + '\'' +
					'}';
		}

		public NoteDetails getApv() {
			return apv;
		}

		public void setApv(NoteDetails apv) {
			this.apv = apv;
		}

		public NoteDetails getVn() {
			return vn;
		}

		public void setVn(NoteDetails vn) {
			this.vn = vn;
		}

		public String getUrlApv() {
			return urlApv;
		}

		public void setUrlApv(String urlApv) {
			this.urlApv = urlApv;
		}

		public String getUrlHome() {
			return urlHome;
		}

		public void setUrlHome(String urlHome) {
			this.urlHome = urlHome;
		}

		public String getUrlVn() {
			return urlVn;
		}

		public void setUrlVn(String urlVn) {
			this.urlVn = urlVn;
		}
	}

	/**
	 * Pairs a float note with an int total; both stay 0 when their keys are absent.
	 */
	public static class NoteDetails {
		private float note;
		private int total;

		@Override
		public String toString() {
			return "NoteDetails{" +
					"note=" + note +
					", total=" + total +
					'}';
		}

		public float getNote() {
			return note;
		}

		public void setNote(float note) {
			this.note = note;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
	
	/**
	 * Wraps a single number under the capitalised key PhoneNumber, so the dealer's phones value
	 * must be a JSON object, not a bare string or array.
	 */
	public static class Phones {		
		private String PhoneNumber;

		public String getPhoneNumber() {
			return PhoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}

		@Override
		public String toString() {
			return "Phones{" +
					"PhoneNumber='" + PhoneNumber + '\'' +
					'}';
		}
	}

	/**
	 * Like Phones, an object with one capitalised key, Email; the explicit no-argument constructor
	 * lets it be created empty and filled later with setEmail.
	 */
	public static class Emails {
		private String Email;

		public Emails() {}

		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}

		@Override
		public String toString() {
			return "Emails{" +
					"Email='" + Email + '\'' +
					'}';
		}
	}
	
	/**
	 * All eight address parts are strings read by field name, so the postcode key is zip_code; the
	 * line getters map address1 to getLine1, address2 to getLine2 and address3 to getLine3.
	 */
	public static class Address {
		private String address1, address2, address3, department, city, region, zip_code, country;
		
		@Override
		public String toString() {
			return "Address{" +
					"address1='" + address1 + '\'' +
					", address2='" + address2 + '\'' +
					", address3='" + address3 + '\'' +
					", department='" + department + '\'' +
					", city='" + city + '\'' +
					", region='" + region + '\'' +
					", zip_code='" + zip_code + '\'' +
					", country='" + country + '\'' +
					'}';
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public String getLine1() {
			return address1;
		}

		public void setLine1(String address1) {
			this.address1 = address1;
		}

		public String getLine2() {
			return address2;
		}

		public void setLine2(String address2) {
			this.address2 = address2;
		}

		public String getLine3() {
			return address3;
		}

		public void setLine3(String address3) {
			this.address3 = address3;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public String getZipCode() {
			return zip_code;
		}

		public void setZipCode(String zip_code) {
			this.zip_code = zip_code;
		}	
	}
	
	/**
	 * Latitude and longitude are floats that default to 0 when absent, so a missing position
	 * inside a present object reads as 0,0 rather than null.
	 */
	public static class Coordinates {
		private float latitude;
		private float longitude;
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

		@Override
		public String toString() {
			return "Coordinates{" +
					"latitude=" + latitude +
					", longitude=" + longitude +
					'}';
		}
	}
}
