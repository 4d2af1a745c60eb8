/*
 * Carries one club offer from the back office and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and the four nested types follow the same rule. Dates travel as epoch milliseconds, with -1
 * standing for null and turned back into null by readDate, which the offer and ClubValidityBO
 * share. Only bookingStatus has a setter; every other field is read-only here.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * An offer of the club, read from the back office's JSON (dates in seconds): an event or a benefit,
 * its place, when it can be booked (validity, full when no place is left), its pictures and
 * paragraphs, the filters it belongs to and the user's booking status (1, 2: processing,
 * 3: confirmed, 4: denied, 5: cancelled). A benefit is booked through a form (bookingType), shows a
 * coupon (directCoupon), or is asked for in one step.
 */
public class ClubOfferBO implements Parcelable {
	private int id;
	private String title;
	private String subtitle;
	private String intro;
	private Date date;
	/**
	 * location, validity and both lists may be null; they cross a Parcel as null.
	 */
	private ClubLocationBO location;
	private ClubValidityBO validity;
	private List<ClubImageBO> pictures;
	private List<ClubParagraphBO> paragraphs;
	/**
	 * Each holds the id of a ClubFilterBO from the filter groups.
	 */
	private int filter1Id;
	private int filter2Id;
	/**
	 * The only field with a setter, so the one value that can change after the offer is built.
	 */
	private int bookingStatus;
	private String email;
	private int amount;
	private boolean bookingType;
	private boolean directCoupon;
	private String couponCode;
	private String ctaLibelle;
	private String ctaUrl;

	public ClubOfferBO() {
	}

	/**
	 * The order must match writeToParcel field for field; a field added to only one side, or at a
	 * different position, shifts every later read.
	 */
	protected ClubOfferBO(Parcel in) {
		id = in.readInt();
		title = in.readString();
		subtitle = in.readString();
		intro = in.readString();
		// readDate turns the -1 written for a null date back into null.
		date = readDate(in);
		// The nested type's class loader is passed so the Parcel can find its CREATOR.
		location = in.readParcelable(ClubLocationBO.class.getClassLoader());
		validity = in.readParcelable(ClubValidityBO.class.getClassLoader());
		// A null list, written by writeTypedList as -1, comes back as null rather than empty.
		pictures = in.createTypedArrayList(ClubImageBO.CREATOR);
		paragraphs = in.createTypedArrayList(ClubParagraphBO.CREATOR);
		filter1Id = in.readInt();
		filter2Id = in.readInt();
		bookingStatus = in.readInt();
		email = in.readString();
		amount = in.readInt();
		// Booleans travel as one byte, 1 or 0; any non-zero byte reads as true.
		bookingType = in.readByte() != 0;
		directCoupon = in.readByte() != 0;
		couponCode = in.readString();
		ctaLibelle = in.readString();
		ctaUrl = in.readString();
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getIntro() {
		return intro;
	}

	public Date getDate() {
		return date;
	}

	public ClubLocationBO getLocation() {
		return location;
	}

	public ClubValidityBO getValidity() {
		return validity;
	}

	public List<ClubImageBO> getPictures() {
		return pictures;
	}

	public List<ClubParagraphBO> getParagraphs() {
		return paragraphs;
	}

	public int getFilter1Id() {
		return filter1Id;
	}

	public int getFilter2Id() {
		return filter2Id;
	}

	public int getBookingStatus() {
		return bookingStatus;
	}

	public void setBookingStatus(int bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public String getEmail() {
		return email;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isBookingType() {
		return bookingType;
	}

	public boolean isDirectCoupon() {
		return directCoupon;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCTALibelle() {
		return ctaLibelle;
	}

	public String getCTAUrl() {
		return ctaUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(intro);
		// A null date is written as -1 and read back as null; a Date whose time is exactly -1 ms
		// would also read back as null.
		dest.writeLong(date != null ? date.getTime() : -1);
		// flags are passed on so nested objects are written under the same conditions.
		dest.writeParcelable(location, flags);
		dest.writeParcelable(validity, flags);
		dest.writeTypedList(pictures);
		dest.writeTypedList(paragraphs);
		dest.writeInt(filter1Id);
		dest.writeInt(filter2Id);
		dest.writeInt(bookingStatus);
		dest.writeString(email);
		dest.writeInt(amount);
		dest.writeByte((byte) (bookingType ? 1 : 0));
		dest.writeByte((byte) (directCoupon ? 1 : 0));
		dest.writeString(couponCode);
		dest.writeString(ctaLibelle);
		dest.writeString(ctaUrl);
	}

	/**
	 * Android needs this public static CREATOR field to rebuild offers and arrays of offers from a
	 * Parcel.
	 */
	public static final Creator<ClubOfferBO> CREATOR = new Creator<ClubOfferBO>() {
		@Override
		public ClubOfferBO createFromParcel(Parcel source) {
			return new ClubOfferBO(source);
		}

		@Override
		public ClubOfferBO[] newArray(int size) {
			return new ClubOfferBO[size];
		}
	};
	/**
	 * Private static so the static nested classes can call it; reads one long, where -1 gives null
	 * and any other value gives that many milliseconds since the epoch.
	 */
	private static Date readDate(Parcel in) {
		long time = in.readLong();
		return time == -1 ? null : new Date(time);
	}

	/**
	 * The city, country and coordinates of an offer; latitude and longitude are 0.0 until set.
	 */
	public static class ClubLocationBO implements Parcelable {
		private String city;
		private String country;
		private double latitude;
		private double longitude;

		public ClubLocationBO() {
		}

		/**
		 * Reads in the order writeToParcel writes: city, country, latitude, longitude.
		 */
		protected ClubLocationBO(Parcel in) {
			city = in.readString();
			country = in.readString();
			latitude = in.readDouble();
			longitude = in.readDouble();
		}

		public String getCity() {
			return city;
		}

		public String getCountry() {
			return country;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(city);
			dest.writeString(country);
			dest.writeDouble(latitude);
			dest.writeDouble(longitude);
		}

		public static final Creator<ClubLocationBO> CREATOR = new Creator<ClubLocationBO>() {
			@Override
			public ClubLocationBO createFromParcel(Parcel source) {
				return new ClubLocationBO(source);
			}

			@Override
			public ClubLocationBO[] newArray(int size) {
				return new ClubLocationBO[size];
			}
		};
	}

	/**
	 * The period in which the offer can be booked and whether it is full; either date may be null.
	 */
	public static class ClubValidityBO implements Parcelable {
		private Date start;
		private Date end;
		private boolean full;

		public ClubValidityBO() {
		}

		/**
		 * The same order as writeToParcel: start, end, then full as a byte.
		 */
		protected ClubValidityBO(Parcel in) {
			start = readDate(in);
			end = readDate(in);
			full = in.readByte() != 0;
		}

		public Date getStart() {
			return start;
		}

		public Date getEnd() {
			return end;
		}

		public boolean isFull() {
			return full;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The same null-as-minus-one rule as the offer's date, read back through the outer
			// readDate.
			dest.writeLong(start != null ? start.getTime() : -1);
			dest.writeLong(end != null ? end.getTime() : -1);
			dest.writeByte((byte) (full ? 1 : 0));
		}

		public static final Creator<ClubValidityBO> CREATOR = new Creator<ClubValidityBO>() {
			@Override
			public ClubValidityBO createFromParcel(Parcel source) {
				return new ClubValidityBO(source);
			}

			@Override
			public ClubValidityBO[] newArray(int size) {
				return new ClubValidityBO[size];
			}
		};
	}

	public static class ClubImageBO implements Parcelable {
		private String url;
		private String copyright;

		public ClubImageBO() {
		}

		protected ClubImageBO(Parcel in) {
			url = in.readString();
			copyright = in.readString();
		}

		public String getUrl() {
			return url;
		}

		public String getCopyright() {
			return copyright;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
			dest.writeString(copyright);
		}

		public static final Creator<ClubImageBO> CREATOR = new Creator<ClubImageBO>() {
			@Override
			public ClubImageBO createFromParcel(Parcel source) {
				return new ClubImageBO(source);
			}

			@Override
			public ClubImageBO[] newArray(int size) {
				return new ClubImageBO[size];
			}
		};
	}

	/**
	 * One paragraph of an offer: title, text and the viewMap flag, which is written as a byte
	 * after the two strings.
	 */
	public static class ClubParagraphBO implements Parcelable {
		private String title;
		private String text;
		private boolean viewMap;

		public ClubParagraphBO() {
		}

		/**
		 * The same order as writeToParcel: title, text, then viewMap.
		 */
		protected ClubParagraphBO(Parcel in) {
			title = in.readString();
			text = in.readString();
			viewMap = in.readByte() != 0;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public boolean isViewMap() {
			return viewMap;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(text);
			dest.writeByte((byte) (viewMap ? 1 : 0));
		}

		public static final Creator<ClubParagraphBO> CREATOR = new Creator<ClubParagraphBO>() {
			@Override
			public ClubParagraphBO createFromParcel(Parcel source) {
				return new ClubParagraphBO(source);
			}

			@Override
			public ClubParagraphBO[] newArray(int size) {
				return new ClubParagraphBO[size];
			}
		};
	}
}
