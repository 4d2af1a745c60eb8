/*
 * Carries the video playlists fetched for a VIN, pairing the VIN with its PlaylistBO list.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

import java.util.Collections;
import java.util.List;

public class BOGetCarVideosSuccessEvent extends AbstractEvent {

	private List<PlaylistBO> playlistBOs;
	private String vin;
	
	public BOGetCarVideosSuccessEvent(final String vin, final List<PlaylistBO> playlistBOs) {
		super();
		this.vin = vin;
		this.playlistBOs = playlistBOs;
	}

	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}
	
	/**
	 * @return the playlistBOs
	 */
	public List<PlaylistBO> getPlaylistBOs() {
		// Returns an immutable empty list instead of null, so callers can iterate without a null
		// check. A non-null list is returned as is.
		return playlistBOs == null ? Collections.<PlaylistBO>emptyList() : playlistBOs;
	}
}
