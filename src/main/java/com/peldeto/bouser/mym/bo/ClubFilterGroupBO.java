package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of filters of the club offers (read from the back office's JSON), shown under its title.
 */
public class ClubFilterGroupBO implements Parcelable {

	private String title;
	private List<ClubFilterBO> items;

	public ClubFilterGroupBO() {
	}

	protected ClubFilterGroupBO(Parcel in) {
		title = in.readString();
		items = in.createTypedArrayList(ClubFilterBO.CREATOR);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ClubFilterBO> getItems() {
		return items;
	}

	public void setItems(List<ClubFilterBO> items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(items);
	}

	public static final Creator<ClubFilterGroupBO> CREATOR = new Creator<ClubFilterGroupBO>() {
		@Override
		public ClubFilterGroupBO createFromParcel(Parcel source) {
			return new ClubFilterGroupBO(source);
		}

		@Override
		public ClubFilterGroupBO[] newArray(int size) {
			return new ClubFilterGroupBO[size];
		}
	};

	/**
	 * One filter; offers name it by its id (ClubOfferBO filter1Id / filter2Id). Ids start at 1: the
	 * default filter (no filtering) has id 0.
	 */
	public static class ClubFilterBO implements Parcelable {

		private int id;
		private String name;

		public ClubFilterBO() {
		}

		protected ClubFilterBO(Parcel in) {
			id = in.readInt();
			name = in.readString();
		}

		/**
		 * @return the filter that selects every offer, named after its group
		 */
		public static ClubFilterBO getDefautlFilter(String name) {
			ClubFilterBO filter = new ClubFilterBO();
			filter.id = 0;
			filter.name = name;
			return filter;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
		}

		public static final Creator<ClubFilterBO> CREATOR = new Creator<ClubFilterBO>() {
			@Override
			public ClubFilterBO createFromParcel(Parcel source) {
				return new ClubFilterBO(source);
			}

			@Override
			public ClubFilterBO[] newArray(int size) {
				return new ClubFilterBO[size];
			}
		};
	}
}
