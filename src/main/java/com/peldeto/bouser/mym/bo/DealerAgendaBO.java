/*
 * Holds a dealer's free slots per day and moves them between Android components as a Parcel. Days
 * map to slot lists in a TreeMap, so iteration runs day by day in key order. The static parse
 * helper turns a day, or a day joined to a slot time, into a Date and gives null instead of
 * throwing. writeToParcel and the Parcel constructor must keep the same field order: the two day
 * strings, the flag byte, then a day count followed by each day and its slots.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A dealer's free appointment slots between two days, by day ("yyyy-MM-dd", sorted), each slot
 * from a start to an end time ("HH:mm") with a possible discount.
 */
public class DealerAgendaBO implements Parcelable {

	/**
	 * Patterns for parse. The day-and-time pattern matches a day and a slot time joined by one
	 * space, as getStartAsDate and getEndAsDate build it.
	 */
	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final String DAY_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Keyed by day. "yyyy-MM-dd" strings sort lexically in calendar order, which keeps the map
	 * chronological. A null map stays distinct from an empty one across a parcel.
	 */
	private TreeMap<String, List<TimeSlotBO>> mapAvailability;
	private String startDay;
	private String endDay;
	private boolean discountEnabled;

	public DealerAgendaBO() {
	}

	protected DealerAgendaBO(Parcel in) {
		startDay = in.readString();
		endDay = in.readString();
		discountEnabled = in.readByte() != 0;
		// A count of -1 marks a null map, as written by writeToParcel. A count of 0 gives an empty
		// map, and any other count reads that many day and slot-list pairs.
		int days = in.readInt();
		if (days >= 0) {
			mapAvailability = new TreeMap<>();
			for (int i = 0; i < days; i++) {
				String day = in.readString();
				mapAvailability.put(day, in.createTypedArrayList(TimeSlotBO.CREATOR));
			}
		}
	}

	/**
	 * @return the day ("yyyy-MM-dd") at midnight, or null when it cannot be read
	 */
	public static Date getDayAsDate(String day) {
		return parse(DAY_FORMAT, day);
	}

	private static Date parse(String format, String value) {
		if (value == null) {
			return null;
		}
		try {
			// A new formatter is made on each call because SimpleDateFormat keeps mutable state
			// and must not be shared between threads. The fixed locale makes parsing independent
			// of the device locale, and the result is in the device's default time zone.
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	public TreeMap<String, List<TimeSlotBO>> getMapAvailability() {
		return mapAvailability;
	}

	public void setMapAvailability(TreeMap<String, List<TimeSlotBO>> mapAvailability) {
		this.mapAvailability = mapAvailability;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public boolean isDiscountEnabled() {
		return discountEnabled;
	}

	public void setDiscountEnabled(boolean discountEnabled) {
		this.discountEnabled = discountEnabled;
	}

	/**
	 * @return true when at least one slot offers a discount
	 */
	public boolean hasDiscount() {
		// Looks only at the slots' discounts, not at discountEnabled. A null map, or a map with no
		// slot above 0, gives false.
		if (mapAvailability != null) {
			for (List<TimeSlotBO> slots : mapAvailability.values()) {
				for (TimeSlotBO slot : slots) {
					if (slot.getDiscount() > 0) {
						return true;
					}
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
		dest.writeString(startDay);
		dest.writeString(endDay);
		dest.writeByte((byte) (discountEnabled ? 1 : 0));
		if (mapAvailability == null) {
			// A count of -1 stands for a null map, so the constructor can rebuild null rather than
			// an empty map.
			dest.writeInt(-1);
		} else {
			dest.writeInt(mapAvailability.size());
			for (Map.Entry<String, List<TimeSlotBO>> entry : mapAvailability.entrySet()) {
				dest.writeString(entry.getKey());
				// A null slot list is written as an empty one, so it reads back as an empty list,
				// not null.
				dest.writeTypedList(entry.getValue() != null ? entry.getValue() : new ArrayList<TimeSlotBO>());
			}
		}
	}

	public static final Creator<DealerAgendaBO> CREATOR = new Creator<DealerAgendaBO>() {
		@Override
		public DealerAgendaBO createFromParcel(Parcel source) {
			return new DealerAgendaBO(source);
		}

		@Override
		public DealerAgendaBO[] newArray(int size) {
			return new DealerAgendaBO[size];
		}
	};

	/**
	 * One free slot of a day.
	 */
	public static class TimeSlotBO implements Parcelable {

		private String day;
		private String startTime;
		private String endTime;
		private int discount;

		public TimeSlotBO() {
		}

		protected TimeSlotBO(Parcel in) {
			day = in.readString();
			startTime = in.readString();
			endTime = in.readString();
			discount = in.readInt();
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public int getDiscount() {
			return discount;
		}

		public void setDiscount(int discount) {
			this.discount = discount;
		}

		public Date getDayAsDate() {
			return DealerAgendaBO.getDayAsDate(day);
		}

		/**
		 * @return the day at the start time, or null when either is missing or unreadable
		 */
		public Date getStartAsDate() {
			// For example, a day and startTime "09:30" become "<day> 09:30". A null day gives the
			// text "null 09:30", which fails to parse and yields null.
			return startTime == null ? null : parse(DAY_TIME_FORMAT, day + " " + startTime);
		}

		public Date getEndAsDate() {
			return endTime == null ? null : parse(DAY_TIME_FORMAT, day + " " + endTime);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(day);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeInt(discount);
		}

		public static final Creator<TimeSlotBO> CREATOR = new Creator<TimeSlotBO>() {
			@Override
			public TimeSlotBO createFromParcel(Parcel source) {
				return new TimeSlotBO(source);
			}

			@Override
			public TimeSlotBO[] newArray(int size) {
				return new TimeSlotBO[size];
			}
		};
	}
}
