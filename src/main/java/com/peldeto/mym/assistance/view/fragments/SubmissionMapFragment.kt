/*
 * Lets the user pick a position on a Google map for an assistance request and shares it with the
 * rest of the flow. Once the map is ready, each camera stop reverse-geocodes the map center
 * through the fragment's own view model and stores that location in the shared view model. The
 * geocoded address and country code come back through an observer and are also written to the
 * shared view model. Device location takes the same path: the position button asks for the last
 * location, and each new value is geocoded, shared and used to animate the camera. The validate
 * button and the skip link leave navigation to the shared view model.
 */
package com.peldeto.mym.assistance.view.fragments

import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.domain.entities.AddressGeocoder
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.view.viewmodel.SubmissionMapFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.TextLinkView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SubmissionMapFragment :
    BaseSupportMapFragment<SubmissionMapFragmentViewModel>(),
    OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity and the
     * location, address and navigation requests reach the other screens of the submission flow.
     */
    private val submissionSharedViewModel: SubmissionSharedViewModel by sharedViewModel()

    companion object {
        @JvmStatic
        fun newInstance() = SubmissionMapFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_arc_europe_map_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.assistance_ticket_map) as? SupportMapFragment)
            ?.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        if (map != null) {
            map.uiSettings.isMapToolbarEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false

            googleMap = map
            // googleMap is stored before the delayed settings check so that later permission
            // callbacks can find it; the check itself waits one second on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ checkLocationSettings() }, 1000)

            // Called whenever a pan, zoom or animation ends, including the animation started by
            // zoomAroundLocations, so the shared location becomes the visible map center rather
            // than the raw device fix.
            map.setOnCameraIdleListener {
                val cameraCenterPosition = map.cameraPosition.target

                // The Location object only carries the center coordinates in the type that
                // setUserLocation expects; the provider name is just a label.
                val cameraCenterLocation = Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = cameraCenterPosition.latitude
                    longitude = cameraCenterPosition.longitude
                }

                baseFragmentViewModel.getLocationAddress(cameraCenterLocation.latitude, cameraCenterLocation.longitude)
                submissionSharedViewModel.setUserLocation(cameraCenterLocation)
            }
        }
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel<SubmissionMapFragmentViewModel>()

        // Tapping the position button asks for the last known location; the result comes back
        // through the currentLocation observer.
        view!!.findViewById<FloatingActionButton>(R.id.assistance_ticket_fab_position)
            .setOnClickListener { baseFragmentViewModel.getLastLocation() }

        view!!.findViewById<TextLinkView>(R.id.assistance_ticket_skip_position_tlv)
            .apply {
                setTextView(R.string.assistance_no_location_enabled_2, getString(R.string.assistance_no_location_enabled_2_link))
                // The skip link lets the user go on to the form with no position at all.
                setOnClickableSpanListener(object : TextLinkView.OnClickableSpanListener {
                    override fun onClickTextLink(textLinkView: TextLinkView?, position: Int) {
                        submissionSharedViewModel.gotoFormWithoutLocation()
                    }
                })
            }

        view!!.findViewById<CustomButton>(R.id.assistance_ticket_validate_position_btn)
            .setOnClickListener {
                // An analytics click event is pushed before navigating, and the form then works
                // with whatever location and address the shared view model holds at that moment.
                baseFragmentViewModel.pushClickEvent(
                    "CONTACT_ASSISTANCE_MAP",
                    "CLICK_VALIDATION_BUTTON",
                    "OPEN_ASSISTANCE_FORM",
                    ""
                )
                submissionSharedViewModel.gotoFormPage()
            }
    }

    override fun initObservers() {
        baseFragmentViewModel.currentLocation.observe(viewLifecycleOwner, Observer { location ->
            baseFragmentViewModel.getLocationAddress(location.latitude, location.longitude)
            submissionSharedViewModel.setUserLocation(location)

            zoomAroundLocations()
        })

        baseFragmentViewModel.locationAddress.observe(viewLifecycleOwner, Observer { addressGeocoder: AddressGeocoder ->
            submissionSharedViewModel.locationAddress = addressGeocoder.address
            // A missing country code is stored as an empty string, so the shared field never
            // receives null.
            submissionSharedViewModel.countryCode = addressGeocoder.countryCode.orEmpty()
        })
    }

    override fun onLocationEnabled() {
        if (context != null) {
            checkLocationPermissions()
        }
    }

    override fun locationPermissionsEnabled() {
        // Location features start only if the map is already ready; while googleMap is null,
        // neither the my-location layer nor location updates are started.
        googleMap?.apply {
            isMyLocationEnabled = true
            baseFragmentViewModel.startLocationUpdates()
        }
    }

    override fun locationPermissionsDisabled() {
        // User denied the permission
    }

    override fun onLocationDisabled() {
        // User did not enable location
    }

    private fun zoomAroundLocations() {
        if (baseFragmentViewModel.currentLocation.value != null) {
            // Centers the camera on the current location at zoom level 15; nothing happens while
            // no location has been received.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                baseFragmentViewModel.currentLocation.value!!.run {
                    LatLng(latitude, longitude)
                },
                15F
            )
            googleMap?.animateCamera(cameraUpdate)
        }
    }
}
