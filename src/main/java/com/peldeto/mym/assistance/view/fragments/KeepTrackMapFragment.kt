/*
 * Shows an assistance follow-up on a Google map and keeps its status, arrival time, call button
 * and markers current. Data from the shared KeepTrackViewModel goes to
 * KeepTrackMapViewModel.initView, whose viewData drives updateView and whose locationList drives
 * displayMarkers. The map arrives asynchronously, so displayMarkers draws nothing until onMapReady
 * stores it, then runs again from there. The location button sets a flag in the view model, and
 * the permission callbacks use it to choose between fetching the last location and enabling the
 * my-location layer.
 */
package com.peldeto.mym.assistance.view.fragments

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.R as mymR
import com.peldeto.mym.assistance.domain.entities.KeepTrackAssistanceData
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackMapViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.fragment_arc_europe_keeptrack_map_refacto.*
import kotlinx.android.synthetic.main.fragment_arc_europe_keeptrack_map_refacto.view.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class KeepTrackMapFragment : BaseSupportMapFragment<KeepTrackMapViewModel>(), OnMapReadyCallback {

    /**
     * Koin's getSharedViewModel gives the instance scoped to the host activity. Non-synchronized
     * lazy is enough because it is only read from UI callbacks.
     */
    private val keepTrackViewModel: KeepTrackViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<KeepTrackViewModel>() }
    private val spannableUtils: SpannableUtils by inject()
    private val phoneUtils: PhoneUtils by inject()
    /**
     * Stays null until onMapReady, so every map call goes through a null check.
     */
    private var googleMap: GoogleMap? = null

    /**
     * initViews sets a click listener on it, so it must be assigned before initViews runs.
     */
    private lateinit var refreshDataImageView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_arc_europe_keeptrack_map_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (childFragmentManager.findFragmentById(R.id.keep_track_map) as SupportMapFragment?)?.getMapAsync(this)

        val lastUpdateView = view.findViewById<View>(R.id.keep_track_last_update)
        refreshDataImageView = lastUpdateView.findViewById(mymR.id.iv_refresh_data)
    }

    override fun initViews() {
        // The observers in initObservers read this property, so they depend on it being assigned
        // here first.
        baseFragmentViewModel = getViewModel<KeepTrackMapViewModel>()

        requireView().keep_track_fab_position.setOnClickListener {
            // Marks the permission flow as user-started, so locationPermissionsEnabled and
            // locationPermissionsDisabled take their button branches.
            baseFragmentViewModel.isLocationFabClick(true)
            checkLocationSettings()
        }
        requireView().keep_track_fab_call.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_MAP_FOLLOWUP", "CLICK_CALL_BUTTON", "CALL_ASSISTANCE", "")
            baseFragmentViewModel.callAssistance()
        }
        requireView().keep_track_btn_folder.setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_MAP_FOLLOWUP", "CLICK_ASSISTANCE_DETAIL_BUTTON", "OPEN_ASSISTANCE_DETAIL", "")
            keepTrackViewModel.navigateToHelpPage()
        }
        refreshDataImageView.setOnClickListener {
            keepTrackViewModel.callGetInfoForAssistance()
        }
    }

    override fun initObservers() {
        keepTrackViewModel.assistanceData.observe(viewLifecycleOwner, Observer { assistance ->
            baseFragmentViewModel.initView(assistance)
        })

        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, Observer { assistanceData ->
            updateView(assistanceData)
        })

        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner, Observer { number ->
            number.getContentIfNotHandled()?.let {
                // An empty number is ignored rather than dialled.
                if (it.isNotEmpty()) phoneUtils.callNumber(it)
            }
        })

        baseFragmentViewModel.locationList.observe(viewLifecycleOwner, Observer {
            displayMarkers()
        })
    }

    /**
     * This function update all the views with the data coming from assistance data
     * @param assistanceData : assistance data to display
     */
    private fun updateView(assistanceData: KeepTrackAssistanceData) {
        // With no update date, the label keeps its previous text.
        assistanceData.assistanceLastUpdate?.let { updateDate ->
            keep_track_last_update.refreshData(R.string.at_label, updateDate)
        }
        sv_status.refreshData(assistanceData.rsaStatusLabel)

        // Shows or hides the call button according to the latest data.
        keep_track_fab_call.visibility = if (assistanceData.isCallButtonVisible) View.VISIBLE else View.GONE

        // An empty arrival time leaves the previous arrival text in place.
        if (assistanceData.estimatedArrivalTime.isNotEmpty()) {
            // The leading space separates the time from its title, e.g. "15 min" followed by " "
            // and the template text.
            val estimatedArrivalTitle = " " + getString(R.string.retexto_template_estimated_arrival_time)
            sv_estimated_arrival.refreshData(spannableUtils.setRelativeSizeSpan(assistanceData.estimatedArrivalTime, estimatedArrivalTitle))
        }
        displayMarkers()
    }

    /**
     * This function display marker on map
     */
    private fun displayMarkers() {

        // A list that was never set is treated as empty, so nothing is drawn.
        val locations = baseFragmentViewModel.locationList.value ?: arrayListOf()
        if (locations.isNotEmpty()) {
            // Before the map is ready this does nothing. onMapReady calls it again once the map is
            // stored.
            googleMap?.let { map ->

                map.clear()
                val builder = LatLngBounds.Builder()
                // Counts only the points actually added to the bounds. Entries are read by
                // position (0 pilot, 1 client, 2 destination when present), so a non-empty list
                // must hold at least two entries.
                var locationsValid = 0;

                //Pilote
                locationsValid += addMarker(builder, locations[0], R.drawable.ic_map_marker_pilot)

                //Client
                locationsValid += addMarker(builder, locations[1], R.drawable.ic_map_marker_client)

                //Destination
                if (locations.size == 3) {

                    // No icon id is passed, so the destination gets the default marker.
                    locationsValid += addMarker(builder, locations[2])
                }

                val padding = resources.getDimensionPixelSize(R.dimen.avatar_and_status_icon_size)

                // Make each point visible on map
                if (locationsValid > 0)
                    // Guarded by the count because LatLngBounds.Builder.build throws when no point
                    // was included. E.g. pilot and client both at 0.0 give zero, and the camera
                    // does not move.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))

            }

        }

    }

    /**
     * Returns 1 when the point was drawn and added to the bounds, otherwise 0, and displayMarkers
     * adds these up.
     */
    private fun addMarker(builder: LatLngBounds.Builder, location: Location, idIcon: Int = 0) : Int {

        // A zero in either coordinate means no position. E.g. latitude 0.0 with longitude 10.0 is
        // skipped.
        if (location.latitude != 0.0 && location.longitude != 0.0) {

            // A positive resource id gives a custom icon; the default 0 keeps the standard marker.
            val markerOptions: MarkerOptions = if (idIcon > 0) {
                MarkerOptions().position(LatLng(location.latitude, location.longitude)).icon(BitmapDescriptorFactory.fromResource(idIcon))
            } else {
                MarkerOptions().position(LatLng(location.latitude, location.longitude))
            }

            googleMap?.addMarker(markerOptions)
            builder.include(markerOptions.position)

            return 1

        } else {
            return 0
        }
    }

    override fun onLocationEnabled() {
        checkLocationPermissions()
    }

    override fun onLocationDisabled() {
        // Only records that the check happened, so the delayed check in onMapReady is not
        // repeated.
        if (!keepTrackViewModel.isLocationPermissionAskedOnce) {
            keepTrackViewModel.isLocationPermissionAskedOnce = true
        }
    }

    override fun locationPermissionsEnabled() {
        // The button path clears the flag and then asks for the last location. The other path
        // enables the my-location layer only once the map exists.
        if (baseFragmentViewModel.isLocationFabClick) {
            baseFragmentViewModel.isLocationFabClick(false)
            baseFragmentViewModel.getLastLocation()

        } else {
            googleMap?.let { map ->
                map.isMyLocationEnabled = true
                baseFragmentViewModel.locationPermissionsEnabled()
            }
        }
    }

    override fun locationPermissionsDisabled() {
        // The denial popup appears only after a button tap; a denial from the automatic check
        // stays silent.
        if (baseFragmentViewModel.isLocationFabClick) {
            baseFragmentViewModel.isLocationFabClick(false)
            showLocationDeniedPopup()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {

        // The parameter is non-null, so this block always runs.
        googleMap?.let { map ->

            //Hide map toolbar
            map.uiSettings.isMapToolbarEnabled = false
            //Hide my location button
            map.uiSettings.isMyLocationButtonEnabled = false
            //Check location settings shortly after the map is ready, unless already asked
            this@KeepTrackMapFragment.googleMap = map
            // The flag is read when the delayed task fires after 1000 ms, not when it is posted.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!keepTrackViewModel.isLocationPermissionAskedOnce) checkLocationSettings()
            }, 1000)

            //Display already existing markers
            displayMarkers()
        }

    }

    companion object {

        /**
         * Lets Java callers use a static newInstance call.
         */
        @JvmStatic
        fun newInstance() = KeepTrackMapFragment()
    }

}
