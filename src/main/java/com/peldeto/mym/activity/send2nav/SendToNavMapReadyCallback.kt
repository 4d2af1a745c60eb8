package com.peldeto.mym.activity.send2nav

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * Stores the map once ready and adds the markers and zoom when it is loaded
 */
internal class SendToNavMapReadyCallback(private val fragment: SendToNavFragment) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored before the loaded callback is set, so the markers and zoom can use it;
        // a null map means the markers and zoom never run.
        fragment.maps = googleMap
        fragment.maps?.setOnMapLoadedCallback {
            fragment.addMyMarker()
            fragment.addDestMarker()
            fragment.zoom()
        }
    }
}
