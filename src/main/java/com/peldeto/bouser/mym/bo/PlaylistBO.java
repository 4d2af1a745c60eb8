/*
 * Groups a titled list of VideoBO items and parcels them. The constructor reads the title and then
 * the videos, matching the order in writeToParcel.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A playlist of tutorial videos of a car.
 */
public class PlaylistBO implements Parcelable {

	private String title;
	/**
	 * An ArrayList rather than a List because createTypedArrayList returns an ArrayList. A null
	 * list written by writeTypedList reads back as null.
	 */
	private ArrayList<VideoBO> videos;

	public PlaylistBO() {
	}

	protected PlaylistBO(Parcel in) {
		title = in.readString();
		videos = in.createTypedArrayList(VideoBO.CREATOR);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<VideoBO> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<VideoBO> videos) {
		this.videos = videos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(videos);
	}

	public static final Creator<PlaylistBO> CREATOR = new Creator<PlaylistBO>() {
		@Override
		public PlaylistBO createFromParcel(Parcel source) {
			return new PlaylistBO(source);
		}

		@Override
		public PlaylistBO[] newArray(int size) {
			return new PlaylistBO[size];
		}
	};
}
