/*
 * Holds one video's id, texts, tags and thumbnail address, and parcels them so a VideoBO can be
 * passed between Android components or inside a PlaylistBO. The Parcel constructor reads the
 * strings, the tag list and the thumbnail in the order writeToParcel writes them.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A tutorial video (its id is the video host's id) with the thumbnail that suits the screen.
 */
public class VideoBO implements Parcelable {

	private String id;
	private String title;
	private String description;
	private List<String> tags;
	private String thumbnailUrl;

	public VideoBO() {
	}

	protected VideoBO(Parcel in) {
		id = in.readString();
		title = in.readString();
		description = in.readString();
		// writeStringList writes -1 for a null tag list, so it comes back as null, not as an empty
		// list.
		tags = in.createStringArrayList();
		thumbnailUrl = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay in step with the Parcel constructor; moving one line shifts every
		// later field.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeStringList(tags);
		dest.writeString(thumbnailUrl);
	}

	public static final Creator<VideoBO> CREATOR = new Creator<VideoBO>() {
		@Override
		public VideoBO createFromParcel(Parcel source) {
			return new VideoBO(source);
		}

		@Override
		public VideoBO[] newArray(int size) {
			return new VideoBO[size];
		}
	};
}
