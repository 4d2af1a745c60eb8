/*
 * Drives a send-to-navigation screen: a destination comes from the autocomplete search, the saved
 * list or extras on the launching intent, and is shown with the user's own position and the
 * distance on a Google map, then can be saved, shared or sent to the selected car. A one-shot
 * fused location request supplies the user's position; its first fix places both markers, fits the
 * camera and starts a background country lookup whose result reaches the onEvent handlers and
 * biases the autocomplete. The destination field is the shared state, and refreshDestination must
 * run after it changes so that buttons, list, marker and distance follow it. Sending runs through
 * sendToCar, which first asks for the car's privacy state, then sendDestination, and
 * showVehicleConnectCard reports each outcome on a status card. Map readiness, place selection,
 * list clicks and both send steps are handed to helper objects built with this fragment.
 */
package com.peldeto.mym.activity.send2nav

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.utils.getFormattedURL
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO
import com.peldeto.bouser.mym.maps.GeoCodeMapAPI
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiErrorEvent
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils
import com.peldeto.mmx.dealers.idealers.bo.PlaceBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.lev.demo.utils.ioThread
import com.peldeto.mym.utilities.PermissionsToRequest
import com.peldeto.mym.utilities.ResourceUtil
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.CustomTextView

import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class SendToNavFragment : BaseFragment() {

    /**
     * Null until the map is ready; addMyMarker, addDestMarker and zoom each check it and log
     * instead of drawing while it is null.
     */
    internal var maps: GoogleMap? = null
    /**
     * Created with the fragment itself and passed to getMapAsync in onViewCreated.
     */
    private val callback: OnMapReadyCallback = SendToNavMapReadyCallback(this)
    /**
     * Kept so the previous user marker can be removed before a new one is added, and read by zoom
     * for its position.
     */
    private var myMarker: Marker? = null
    /**
     * Kept so the previous destination marker can be removed when the destination changes; zoom
     * needs it non-null to fit both points.
     */
    private var destMarker: Marker? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Last position from the location callback; setLocationBias dereferences it with !!, so it
     * must be set before that call, which the callback does.
     */
    private var userLocation: Location? = null
    /**
     * Enables the favourite button in manageButtonActivated only when it is true and a destination
     * exists.
     */
    internal var toSaveDestination = false

    /**
     * Current destination; non-null enables the share and send buttons and supplies the
     * coordinates for the marker, the distance, the share text and the payload sent to the car.
     */
    internal var destination: SendToNavDestination? = null

    private var geocoder: Geocoder? = null
    private var address: List<Address>? = null

    private var locationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Holds the subset of permissions still missing, recomputed in onCreate and rechecked one by
     * one when the permission result arrives.
     */
    private var permissionsToRequest: ArrayList<String> = ArrayList()
    /**
     * Collects permissions still missing after the dialog; it is only added to, never cleared, in
     * the code shown.
     */
    private val permissionsRejected: ArrayList<String> = ArrayList()
    private val permissions: ArrayList<String> = ArrayList()

    /**
     * Looked up in onViewCreated; the geocode success handler narrows its search area to a country
     * viewport.
     */
    var autocompleteFragment: AutocompleteSupportFragment? = null

    companion object {
        /**
         * Intent extra keys read in onViewCreated; the address extra must be present for the other
         * two to be used.
         */
        const val ADDRESS_OF_PLACE = "ADDRESS_OF_PLACE"
        const val LAT_OF_PLACE = "LAT_OF_PLACE"
        const val LONG_OF_PLACE = "LONG_OF_PLACE"

        private const val MAP_URL = "https://maps.googleapis.com/"
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val ALL_PERMISSIONS_RESULT = 1011
        /**
         * Both intervals are 5000 ms, so updates are asked for every five seconds, though the
         * callback stops them after the first result.
         */
        private const val UPDATE_INTERVAL = (5 * 1000).toLong()
        private const val FASTEST_INTERVAL: Long = 5 * 1000
        private const val SUCCESS_PRIVACY_OFF = 3
        private const val SUCCESS_NOT_AVAILABLE = 3
        /**
         * Success codes compared in showVehicleConnectCard; SUCCESS_PRIVACY_OFF and
         * SUCCESS_NOT_AVAILABLE share the value 3, so a 3 matches the NOT_AVAILABLE branch there.
         */
        private const val SUCCESS_STORED = 2
        private const val SUCCESS_UNKNOWN = 4
        private const val SUCCESS_SENT = 1
        private const val SUCCESS_NA = -1
        private const val ERROR_NA = 0

        /**
         * Prefixes joined with a code or status to form the status-card text, e.g. error 2400
         * shows as "CEA_ErrorNavigation_2400".
         */
        const val ERROR_SEND_TO_NAV_PREFIX = "CEA_ErrorNavigation_"
        const val SUCCESS_ISSUE = "MMXCEANavigationStatus_"
    }


    /**
     * Sets up location tracking and asks for location permission first, so the map can show the
     * user as soon as a fix arrives; the view does not exist yet, so nothing here touches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // High-accuracy request; the callback below removes it on the first result, so in practice
        // it yields one fix.
        locationRequest = LocationRequest()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest?.interval = UPDATE_INTERVAL
        locationRequest?.fastestInterval = FASTEST_INTERVAL

        // Removing updates inside the loop makes this a one-shot lookup; the marker, camera and
        // location-bias steps run in that order because zoom needs both markers and
        // setLocationBias needs userLocation.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    Logger.get().w(javaClass, "", "onCreate:LocationCallback", "new location")
                    locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
                    userLocation = location
                    addMyMarker()
                    addDestMarker()
                    zoom()
                    setLocationBias()
                }
            }
        }

        // Created before permissions are checked, because startLocationUpdates may run right away
        // in the else branch.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Returns the permissions not yet granted; only if at least one is missing is the system
        // dialog shown, and updates then start from onRequestPermissionsResult instead.
        permissionsToRequest = PermissionsToRequest.permissionsToRequest(context, permissions)

        if (permissionsToRequest.size > 0) {
            requestPermissions(permissionsToRequest.toTypedArray(), ALL_PERMISSIONS_RESULT)
        } else {
            startLocationUpdates()
        }

        // analytics
        taggingRepository.pushOpenScreenEvent("SEND2NAV", "")


        // initialize Places
        val PlacekApiKey = getString(R.string.place_api_key)
        // The check keeps Places from being initialised again when the fragment is created a
        // second time in the same process.
        if (!Places.isInitialized()) {
            activity?.let { Places.initializeWithNewPlacesApiEnabled(it, PlacekApiKey) }
        }
    }

    /**
     * Stops location updates in case the fragment is destroyed before the first fix removed them.
     */
    override fun onDestroy() {
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }

    /**
     * Returns false when either the NAVCOZAR or the NAVCO contract for the selected VIN has status
     * 2, true otherwise; with no selected car both lookups are null, so it returns true and the
     * activation popup is shown.
     */
    private fun needActivateNavco(): Boolean {
        val navcoZarContract = getSelectedCar()?.vin?.let { vin ->
           userRepository.getUserContract(vin, "NAVCOZAR")
        }
        val navcoContract = getSelectedCar()?.vin?.let { vin ->
           userRepository.getUserContract(vin, "NAVCO")
        }

        return if (navcoZarContract?.status == 2 || navcoContract?.status == 2) {
            false
        } else {
            true
        }
    }


    /**
     * Finds the country of the user's position off the main thread and asks the geocode API for
     * that country; the loader shown here is dismissed either on the early-exit and IOException
     * paths or by one of the two onEvent handlers.
     */
    private fun setLocationBias() {
        showLoader()
        ioThread {
            // The work may start after the fragment has been detached, so it is skipped when not
            // added; Geocoder and getString need an attached context.
            if (isAdded) {
                try {
                    val PlacekApiKey = activity?.getString(R.string.place_api_key)
                    val gcd = Geocoder(context)
                    val addresses =
                        gcd.getFromLocation(userLocation!!.latitude, userLocation!!.longitude, 1)
                    val firstAddress = addresses?.firstOrNull()
                    // No address means no country, so the request stops and the loader is
                    // dismissed on the UI thread, where views must be changed.
                    if (firstAddress == null) {
                        activity?.runOnUiThread { dismissLoader() }
                        return@ioThread
                    }
                    val countryName = firstAddress.countryName
                    //call fetchGeoCodeResponse with the API key and the current country or region into
                    //the retrofit instance.
                    val instance = activity?.let { GeoCodeMapAPI.getInstance(it) }
                    // The Retrofit instance is set up with the base URL and certificate file name
                    // before the request that uses it.
                    instance?.getRetrofitInstance(
                        activity?.getString(R.string.maps_api_url),
                        activity?.getString(R.string.certificate_file_name)
                    )
                    // The response is not returned here; it is delivered later as a success or
                    // error event.
                    instance?.fetchGeoCodeResponse(PlacekApiKey, countryName)
                } catch (e: IOException) {
                    // Logs the message and records a generic exception in Crashlytics, then
                    // dismisses the loader so the screen is not left blocked.
                    FirebaseCrashlytics.getInstance().log("Exception occurs while setting Location Bias"+ e.message)
                    FirebaseCrashlytics.getInstance().recordException(Throwable("Exception thrown by Location Bias"))
                    activity?.runOnUiThread { dismissLoader() }

                }
            }
        }
    }

    /**
     * Function that handles the errors returned by GeoCodeMap API.
     * @param event Event
     */
    fun onEvent(event: GeoCodeMapApiErrorEvent?) {
        // Ends the loading state started by setLocationBias; the autocomplete keeps whatever bias
        // it had before.
        dismissLoader()
        Logger.get().e(javaClass, "", "GeoCodeMapApiErrorEvent", "Error Map GeoCode ", event?.errorBodyResponse)
    }

    /**
     * Function that returns the success response.
     * @param geoCodeResponse GeoCodeResponse
     */
    fun onEvent(geoCodeResponse: GeoCodeMapApiSuccessEvent?) {
        // Always dismisses the loader first, even when the body is empty and no bias is applied.
        dismissLoader()
        val bodyResponse = geoCodeResponse?.bodyResponse
        // Only the first geocode result is used; its viewport corners become the autocomplete bias
        // rectangle, so searches favour places inside that country.
        if (bodyResponse != null && !bodyResponse.results.isNullOrEmpty()) {
            val southWestLat = bodyResponse.results[0].geometry.viewport.southwest.lat
            val southWestLng = bodyResponse.results[0].geometry.viewport.southwest.lng
            val northEastLat = bodyResponse.results[0].geometry.viewport.northeast.lat
            val northEastLng = bodyResponse.results[0].geometry.viewport.northeast.lng

            autocompleteFragment?.setLocationBias(
                RectangularBounds.newInstance(
                    LatLng(southWestLat, southWestLng),
                    LatLng(northEastLat, northEastLng)
                )
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_send_to_nav, container, false)
    }


    /**
     * Wires the map, buttons, saved list and autocomplete, and handles a destination passed in the
     * activity intent by saving it and sending it to the car at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Map loading is asynchronous; the callback object decides what happens once the map is
        // ready.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.send2nav_map) as SupportMapFragment?
        mapFragment?.getMapAsync(callback)

        // Runs before any intent destination is read, so the buttons start in their disabled state
        // when destination is still null.
        manageButtonActivated()
        refreshListDestinations()

        //Display back button in action bar.
        try {
            // The cast assumes the host is SendToNavActivity; the catch handles only a
            // NullPointerException, not a failed cast.
            val actionBar = (requireActivity() as SendToNavActivity).supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            val backArrow: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
            // Tints the back arrow with the selected-destination colour before installing it as
            // the up indicator.
            backArrow?.setTint(resources.getColor(R.color.sendToNavColorItemSelectedDestination, null))
            actionBar?.setHomeAsUpIndicator(backArrow)

        } catch (npe: NullPointerException) {
            Logger.get().e(javaClass, " ", "onCreate", "NullPointerException on getSupportActionBar().setDisplayHomeAsUpEnabled(true)")
        }

        //Handle with Intent
        //Collect Vin, Address, Longitude and Latitude of the send to nav destination selected
        //Once the function has received the information, create the SendToNavDestination object,
        //then add the receive information in the list of object
        val intent = activity?.intent
        if (intent != null) {
            // Missing coordinates default to 0.0, so only the address extra decides whether a
            // destination was passed.
            val latitude = intent.getDoubleExtra(LAT_OF_PLACE, 0.0)
            val longitude = intent.getDoubleExtra(LONG_OF_PLACE, 0.0)
            val address = intent.getStringExtra(ADDRESS_OF_PLACE)
            if (address != null) {

                // With no selected car the destination is stored under an empty VIN, and sendToCar
                // then stops without showing the sending card.
                val vin = getSelectedCar()?.vin ?: ""
                // Date.toString() gives the device's default date text, stored as the
                // destination's date.
                val dateOfSendToNavArrivingInString = Date().toString()

                // The first argument is null, which is passed for a new record before
                // insertOrUpdate stores it.
                destination = SendToNavDestination(null, vin, latitude, longitude, address, dateOfSendToNavArrivingInString)

                // save
                destination?.let {
                    SendToNavDestinationDAO(requireContext()).insertOrUpdate(it)
                }

                // Updates views, list, buttons and map before sending so the user sees the
                // destination while the send is in progress.
                refreshDestination()

                //send the object to car
                sendToCar()
                // Removing the address extra means a later onViewCreated with the same activity
                // intent skips this block, so the destination is not saved and sent twice.
                intent.removeExtra(ADDRESS_OF_PLACE)
            }
        }

        // The cast is non-null, so the layout must contain this fragment id.
        autocompleteFragment =
            childFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment
        autocompleteFragment?.setHint(getString(R.string.send2Nav_Insert_Destination))
        autocompleteFragment?.view?.setBackgroundColor(Color.WHITE)

        // These fields are the ones requested for each selected place and handed to the selection
        // listener.
        autocompleteFragment?.setPlaceFields(
            listOf(
                Place.Field.ID,
                Place.Field.DISPLAY_NAME,
                Place.Field.FORMATTED_ADDRESS,
                Place.Field.LOCATION
            )
        )

        autocompleteFragment?.setOnPlaceSelectedListener(SendToNavPlaceSelectionListener(this))

        // Closing the status card also clears the search text.
        requireView().findViewById<ImageView>(R.id.connect_vehicle_close_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                autocompleteFragment?.setText("")
                hideVehicleConnectCard()
            }
        })
    }


    /**
     * Runs when the permission dialog returns; it records what is still missing and then always
     * attempts to start updates.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {
                // Rechecks each requested permission against the live state rather than reading
                // grantResults.
                for (perms in permissionsToRequest) {
                    if (PermissionsToRequest.hasNotPermission(context, perms)) {
                        permissionsRejected.add(perms)
                    }
                }

                if (permissionsRejected.size > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The return value is ignored, so no rationale is shown. Updates still
                    // start when coarse location alone was granted.
                    shouldShowRequestPermissionRationale(permissionsRejected[0])
                }
                startLocationUpdates()
                return
            }
        }
    }

    /**
     * Starts updates only when at least one of fine or coarse location is granted; with neither it
     * logs and returns, so userLocation stays null and no user marker appears.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.get().w(
                javaClass,
                "",
                "startLocationUpdates",
                "You must enable permissions to view the location!"
            )
            return
        }

        // The !! calls rely on onCreate having set both fields before this can run; a null looper
        // delivers callbacks on the calling thread's looper.
        fusedLocationClient?.requestLocationUpdates(locationRequest!!, locationCallback!!, null)
    }

    /**
     * Replaces the user marker with one at userLocation and centres the camera on it at zoom level
     * 12; when called from the location callback, zoom runs right after and replaces this view
     * with one fitting both markers.
     */
    internal fun addMyMarker() {
        if (null == maps) {
            Logger.get().w(javaClass, "", "addMyMarker", "maps is null")
            return
        }

            // The old marker is removed before the null checks below, so a missing location leaves
            // the map with no user marker.
            myMarker?.remove()

            val position = LatLng(
                userLocation?.latitude ?: return,
                userLocation?.longitude ?: return
            )
            Logger.get().d(javaClass, "", "addMyMarker", "add marker user to maps")
            if (null != context) {
                // Marker is only added while attached, since the icon bitmap is loaded from the
                // context.
                myMarker = maps?.addMarker(
                    MarkerOptions().position(position).icon(
                        BitmapDescriptorFactory.fromBitmap(
                            ResourceUtil.getBitmap(
                                context,
                                R.drawable.ic_send2nav_map_location_user
                            )
                        )
                    )
                )
            }

            val update = CameraUpdateFactory.newLatLngZoom(position, 12f)
            // moveCamera jumps to the position at once and animateCamera then runs the same
            // update, so the view ends on the user at zoom 12.
            maps?.moveCamera(update)
            maps?.animateCamera(update)
    }

    /**
     * Replaces the destination marker; unlike addMyMarker it does not move the camera, leaving
     * that to zoom.
     */
    internal fun addDestMarker() {
        if (null == maps) {
            Logger.get().w(javaClass, "", "addDestMarker", "maps is null")
            return
        }

        destMarker?.remove()

        // Returns early, after removing the old marker, when there is no destination or a
        // coordinate is null.
        val position = LatLng(destination?.latitude?:return, destination?.longitude?:return)
        Logger.get().d(javaClass, "", "addDestMarker", "add marker destination to maps")

        if (null != context) {
            destMarker = maps?.addMarker(
                MarkerOptions().position(position).icon(
                    BitmapDescriptorFactory.fromBitmap(
                        ResourceUtil.getBitmap(
                            context,
                            R.drawable.ic_send2nav_map_destination
                        )
                    )
                )
            )
        }
    }


    /**
     * Fits the camera to both markers and writes the distance text; called after addMyMarker and
     * addDestMarker because it needs both markers set.
     */
    internal fun zoom() {
        // zoom the map so that both markers are visible
        if (maps == null || myMarker == null || destMarker == null) {
            Logger.get().w(javaClass, "", "zoom", "zoom, maps is null, myMarker is null or rdvMarker  is null")
            return
        }

        val b = LatLngBounds.Builder()
        b.include(myMarker!!.position)
        b.include(destMarker!!.position)
        // 100 is the padding in pixels kept between the bounds and the map edge.
        val cb = CameraUpdateFactory.newLatLngBounds(b.build(), 100)
        maps?.moveCamera(cb)
        maps?.animateCamera(cb)

        //get the distance between the user location and the destination
        val locationMyMarker = Location("Destination")
        // The distance is measured from userLocation to the destination's coordinates, not to the
        // marker object; a null coordinate falls back to 0.0.
        locationMyMarker.latitude = destination?.latitude ?: 0.0
        locationMyMarker.longitude = destination?.longitude ?: 0.0

        // distanceTo returns metres, and dividing by 1000 gives kilometres. For example, 12345 m
        // becomes 12.345, shown as "12" plus the unit. UnitService converts the number to the
        // user's unit and gives its label.
        val distanceInKilometers = userLocation?.distanceTo(locationMyMarker)?.div(1000)

        //Format the string textView distance
        var roundedDistance = distanceInKilometers?.let { UnitService.getInstance(context).getDistance(it) }?.toInt().toString()
        // The unit label is appended after a space, so a 12 km distance reads "12" followed by the
        // unit.
        roundedDistance += " " + UnitService.getInstance(context).distanceUnit

        //display distance in the textView
        val textView = requireView().findViewById<TextView>(R.id.send2nav_distance_text)
        textView.text = roundedDistance

    }

    /**
     * Sets the look and clickability of the favourite, share and send controls from destination
     * and toSaveDestination; disabled controls are drawn at 30% opacity and enabled ones at full
     * opacity.
     */
    private fun manageButtonActivated() {

        // Favourite needs both a destination and the save flag; share and send need only a
        // destination.
        if (destination != null && toSaveDestination) {
            requireView().findViewById<android.widget.ImageView>(R.id.favorite_destination_icon).alpha = 1f
            requireView().findViewById<CustomTextView>(R.id.favorite_destination_text).alpha = 1f
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable = true
        } else {
            requireView().findViewById<android.widget.ImageView>(R.id.favorite_destination_icon).alpha = 0.3f
            requireView().findViewById<CustomTextView>(R.id.favorite_destination_text).alpha = 0.3f
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable = false
        }

        if (destination != null) {
            requireView().findViewById<android.widget.ImageView>(R.id.share_destination_icon).alpha = 1f
            requireView().findViewById<CustomTextView>(R.id.share_destination_text).alpha = 1f
            requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable = true

            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).isClickable = true
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.cta_sendtonav_activated)
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_text).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_activated)
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_description).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_activated)
            )

            // Icon and text colours switch between the activated and plain sendtonav colours to
            // mark the send control as enabled or not.
            val vehicleIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_send_to_car_icon)
            vehicleIcon?.setTint(resources.getColor(R.color.icon_sendtonav_activated, null))

            requireView().findViewById<android.widget.ImageView>(
                R.id.send_destination_icon
            ).setImageDrawable(vehicleIcon)

        } else {
            requireView().findViewById<android.widget.ImageView>(R.id.share_destination_icon).alpha = 0.3f
            requireView().findViewById<CustomTextView>(R.id.share_destination_text).alpha = 0.3f
            requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable = false

            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).isClickable = false
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.cta_sendtonav_disabled)
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_text).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_color)
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_description).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_color)
            )

            val vehicleIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_send_to_car_icon)
            vehicleIcon?.setTint(resources.getColor(R.color.icon_sendtonav_color, null))

            requireView().findViewById<ImageView>(R.id.send_destination_icon).setImageDrawable(vehicleIcon)
        }

        // Listeners are attached only to controls made clickable above, so a disabled control gets
        // no new listener here.
        if (requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable) {
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview).setOnClickListener(
                SendToNavManageButtonListener(
                    this
                )
            )
        }

        if (requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable) {
            requireView().findViewById<CardView>(R.id.share_destination_cardview)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        shareDestination()
                    }
                })
        }

        // Before sending, the NAVCO contract check decides between the activation popup and
        // sendToCar.
        if (requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).isClickable) {
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (needActivateNavco()) {
                            showActivateNavcoPopup()
                        } else {
                            sendToCar()
                        }
                    }
                })
        }
    }

    /**
     * Tells the user navigation needs activation and offers to open the NAVCO account page; both
     * buttons dismiss the dialog and push a click event.
     */
    private fun showActivateNavcoPopup() {
        BaseActivity.taggingRepository.pushOpenScreenEvent("SEND2NAV_POPIN_RENEWAL", "")

        val builder = AlertDialog.Builder(requireContext(), R.style.SendToNavAlertDialog)

        val title = getString(R.string.Common_UnavailableFeature)
        val description = getString(R.string.Send2Nav_Unavailable_NoNavco)

        val dialog = builder.setTitle(title)
            .setMessage(description)
            .create()

        // Buttons are defined after create() and before show(), which is when AlertDialog builds
        // them.
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            context?.getString(R.string.Common_Activate),
            DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                taggingRepository.pushClickEvent("SEND2NAV", "ACTIVATE", "SEND2NAV_POPIN_RENEWAL", "")
                navigateToNavcoWebAccount()
            })

        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            context?.getString(R.string.Common_Cancel),
            DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                taggingRepository.pushClickEvent("SEND2NAV", "CANCEL", "SEND2NAV_POPIN_RENEWAL", "")
            })
        // getButton returns the buttons only once the dialog is shown, so styling follows show().
        dialog.show()

        val PositiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        PositiveBtn.setTextColor(resources.getColor(R.color.colorPositiveButton))
        PositiveBtn.textSize = 14f

        val NegativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        NegativeBtn.setTextColor(Color.BLACK)
        NegativeBtn.textSize = 14f
    }

    /**
     * Loads saved destinations for the selected VIN into the list and shows or hides its
     * container.
     */
    internal fun refreshListDestinations() {
        val vin = getSelectedCar()?.vin
        val listDestinations = vin?.let {
            SendToNavDestinationDAO(requireContext()).getDestinations(
                it
            )
        }

        // With no selected car the list is null and null != 0 is true, so the container stays
        // visible; with a VIN and zero saved entries it is hidden.
        if (listDestinations?.size != 0) {
            requireView().findViewById<ConstraintLayout>(R.id.container_two).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.container_two).visibility =
                View.GONE
        }

        val rvItems = requireView().findViewById<RecyclerView>(R.id.send2nav_destinations_rv)
        // The listener gets the RecyclerView, this fragment and a Ref holding the same list given
        // to the adapter.
        rvItems.adapter = DestinationsRecyclerAdapter(
            rvItems.context,
            listDestinations, SendToNavListDestinationsListener(rvItems, this, Ref.ObjectRef<ArrayList<SendToNavDestination>?>().apply { element = listDestinations })
        )
    }

    /**
     * Fetches an ID token, builds the NAVCO service URL for the selected VIN with it and opens
     * that URL in a web view; each failure path hides the overlay and shows the subscribe-error
     * dialog.
     */
    private fun navigateToNavcoWebAccount() {
        showOverlayProgress(true)
        pimsUseCase.getIDToken(object : AuthentManagerCallback<String> {
            override fun onSuccess(idToken: String) {
                // The overlay is hidden first so it is gone whether the URL opens, is missing or
                // throws.
                showOverlayProgress(false)
                try {
                    val serviceConn  =
                        bOUserService.getServiceByIDAndVIN("navco", getSelectedCar()?.vin)
                    // With no service URL nothing opens and no dialog appears; with no selected
                    // car the inner let yields null and openInWebView gets a null URL.
                    if (serviceConn?.urlCvs != null) {
                        openInWebView(serviceConn.urlCvs?.let { urlCvs ->
                            getSelectedCar()?.vin?.let { vin ->
                                getFormattedURL(
                                    urlCvs,
                                    idToken,
                                    true,
                                    vin
                                )
                            }
                        })
                    }

                } catch (invalidK: InvalidKeySpecException) {
                    val activity = parentActivity
                    activity?.showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
                    Logger.get().e(
                        javaClass,
                        " ",
                        "navigateToNavcoWebAccount",
                        "Error while calling SAMSMyAccountinSSO-InvalidKeySpecException",
                        invalidK
                    )
                } catch (nsa: NoSuchAlgorithmException) {
                    val activity = parentActivity
                    activity?.showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
                    Logger.get().e(
                        javaClass,
                        " ",
                        "navigateToNavcoWebAccount",
                        "Error while calling url NoSuchAlgorithmException",
                        nsa
                    )
                }
            }

            override fun onFailure(error: AMError) {
                showOverlayProgress(false)
                val activity = parentActivity
                activity?.showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
                Logger.get().e(
                    javaClass,
                    " ",
                    "navigateToNavcoWebAccount",
                    "getIDToken:onFailure -> error = ",
                    error.message
                )
            }
        })
    }

    /**
     * Opens the given URL in SamsWebViewActivity under the VehicleDataLink title.
     */
    private fun openInWebView(url: String?) {
        val intent = Intent(requireContext(), SamsWebViewActivity::class.java)
        intent.putExtra(SamsWebViewActivity.ARG_TITLE, getString(R.string.VehicleDataLink_Title))
        intent.putExtra(SamsWebViewActivity.ARG_URL, url)
        startActivity(intent)
    }

    /**
     * Shares the destination as text with the date, current time, address and a maps link, through
     * the system chooser.
     */
    private fun shareDestination() {
        if (null == destination || destination?.latitude == null || destination?.longitude == null) {
            Logger.get().d(javaClass, "", "shareLocation", "destination location is null")
            return
        }

        taggingRepository.pushClickEvent("SEND2NAV", "CLICK_SEND2NAV_SHARE_LOCATION", "LABlE_SEND2NAV_SHARE_LOCATION", "") // analytics

        val latitude = destination?.latitude ?: return
        val longitude = destination?.longitude ?: return
        val sb = StringBuilder()

        // Coordinates are checked as floats; invalid ones return with nothing shared, though the
        // analytics event above is already pushed.
        if (GeoUtils.isValidCoordinates(latitude.toFloat(), longitude.toFloat())) {
            val currentTime = Date()
            val cal: Calendar = Calendar.getInstance()
            // Date is formatted day/month/year in the default locale, e.g. "05/03/2024".
            val df = SimpleDateFormat("dd/MM/yyyy")
            val date: String = df.format(cal.getTime())
            // The link puts latitude and longitude after "loc:" joined by "+", e.g. 48.8,2.3 gives
            // q=loc:48.8+2.3.
            val link = "http://maps.google.com/maps?q=loc:$latitude+$longitude"
            // Minutes are zero-padded, so 9:05 prints as "9:05".
            val time: String = currentTime.hours.toString() + ":" + currentTime.minutes.toString().padStart(2, '0')
            // With a null address nothing is appended and the shared text is empty.
            destination?.address?.let { destinationAddress ->
                sb.append(
                    getString(
                        R.string.Send2Nav_MyDestination_ShareText,
                        date,
                        time,
                        destinationAddress,
                        link
                    )
                )
            }

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last))

            // The chooser lets the user pick the app; the same string is used as subject and
            // chooser title.
            val sharingIntent = Intent.createChooser(
                intent,
                activity?.getString(R.string.FindMyCar_Last)
            )

            startActivity(sharingIntent)
        }
    }


    /**
     * Shares the user's own position, using the reverse-geocoded first address line in the text;
     * Geocoder may throw the declared IOException.
     */
    @Throws(IOException::class)
    private fun shareLocation() {
        if (null == userLocation || userLocation?.latitude == null || userLocation?.longitude == null) {
            Logger.get().d(javaClass, "", "shareLocation", "destination location is null")
            return
        }

        taggingRepository.pushClickEvent("SEND2NAV", "CLICK_SEND2NAV_SHARE_LOCATION", "LABlE_SEND2NAV_SHARE_LOCATION", "") // analytics

        val latitude = userLocation?.latitude ?: return
        val longitude = userLocation?.longitude ?: return
        val sb = StringBuilder()

        if (GeoUtils.isValidCoordinates(latitude.toFloat(), longitude.toFloat())) {
            geocoder = Geocoder(context)
            val currentTime = Date()
            val cal: Calendar = Calendar.getInstance()
            val df = SimpleDateFormat("dd/MM/yyyy")
            val date: String = df.format(cal.getTime())
            val link = "http://maps.google.com/maps?q=loc:$latitude+$longitude"
            // Here minutes are not padded, so 9:05 prints as "9:5".
            val time: String = currentTime.hours.toString() + ":" + currentTime.minutes
            // Stored in fields; get(0) takes the first result of the single match asked for.
            address = geocoder?.getFromLocation(latitude, longitude, 1)
            var adress = address?.get(0)?.getAddressLine(0)
            sb.append(
                getString(
                    R.string.FindMyCar_ShareText,
                    date,
                    time,
                    adress,
                    link
                )
            )

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last))

            val sharingIntent = Intent.createChooser(
                intent,
                activity?.getString(R.string.FindMyCar_Last)
            )

            startActivity(sharingIntent)
        }

    }

    /**
     * Starts a send: shows the progress overlay and the status card in its sending state, then
     * asks for the car's privacy setting, whose callback carries the flow on.
     */
    private fun sendToCar() {
        // The VIN is checked before the overlay and card are shown, so a missing VIN shows
        // neither.
        val vin = getSelectedCar()?.vin ?: return

        showOverlayProgress(true, getString(R.string.Send2Nav_Loading_Destination))
        val connectCard = requireView().findViewById<CardView>(R.id.connect_vehicle_card_view)
        connectCard.visibility = View.VISIBLE
        val connectText = requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
        connectText.text = getString(R.string.Send2Nav_Destination_Sending_Ongoing)
        val connectIcon = requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
        connectIcon.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))

        taggingRepository.pushClickEvent(
            "SEND2NAV",
            "CLICK_SEND2NAV_CAR_CONNECT",
            "LABlE_SEND2NAV_CAR_CONNECT",
            ""
        )
        // The callback receives the VIN and this fragment; the destination itself is sent later by
        // sendDestination.
        pimsFacadeDataSource.getPrivacy(vin, SendToNavSendToCarCallback(vin, this))
    }


    /**
     * Sends the current destination's coordinates and address to the selected car; the result is
     * handled by the callback built from the same location and VIN.
     */
    internal fun sendDestination() {
        showOverlayProgress(true, getString(R.string.Send2Nav_Loading_Destination))
        val vin = getSelectedCar()?.vin?: return
        // A local copy keeps the value non-null while building the payload even if the field
        // changes.
        val destination = this.destination ?: return
        val location = MMXCEANavigationLocation(destination.latitude, destination.longitude, destination.address)
        Logger.get().i(javaClass, "", "sendDestination", "start send destination")
        pimsFacadeDataSource.sendDestination(
            vin,
            location,
            true,
            SendToNavSendDestinationCallback(location, vin, this)
        )
    }


    /**
     * Shows a dialog telling the user privacy mode is on; the only button text given is Close, and
     * the cast requires the host to be SendToNavActivity.
     */
    internal fun showDialogPrivacyON() {
        // analytics
        taggingRepository.pushOpenScreenEvent("SEND2NAV_PRIVACY", "")
        (activity as SendToNavActivity).showDialog(
            InfoAndActionDialogFragment.newInstance(
                getString(R.string.Send2Nav_Privacy_On_Title),
                R.style.sendToNavPrivacyOnTitleTextStyle,
                resources.getBoolean(R.bool.textTitleCapsOn),
                getString(R.string.Send2Nav_Privacy_On_Description),
                R.style.sendToNavPrivacyOnContentTextStyle,
                null,
                null,
                getString(R.string.Common_Close),
                null,
                resources.getBoolean(R.bool.closeVisibilityFlag),
                R.color.closeColor
            )
                .setTwoActionListener(SendToNavPrivacyDialogListener) as DialogFragment
        )
    }


    /**
     * Updates every view that depends on destination; callers set destination first. Order matters
     * because zoom reads destMarker, which addDestMarker has just replaced.
     */
    internal fun refreshDestination() {
        requireView().findViewById<android.widget.ImageView>(R.id.send2nav_location_destination).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.send2nav_location_destination_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.send2nav_distance_text).visibility = View.VISIBLE

        // The address hint is hidden once a destination address is shown in its place.
        requireView().findViewById<TextView>(R.id.Send2Nav_Address_Description_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.send2nav_location_destination_text).text = destination?.address
        refreshListDestinations()
        manageButtonActivated()
        addDestMarker()
        zoom()
    }

    /**
     * Sets the status card's text and icon for a send result; isFromPrivacy marks results from the
     * privacy step, where some error codes still lead on to sending.
     */
    internal fun showVehicleConnectCard(isError: Boolean, errorCode: Int, isFromPrivacy: Boolean, successCode: Int) {
        val connectCard = requireView().findViewById<CardView>(R.id.connect_vehicle_card_view)
        connectCard?.visibility = View.VISIBLE


        // On a privacy-step success the card stays in the sending state, since the destination has
        // not been sent yet.
        if (!isError) { // Success
            if (isFromPrivacy) {
                requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Destination_Sending_Ongoing)
                requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))
            } else { // Success Filter MMXCEANavigationStatus
                // Codes 1 and 2 show localized texts; 3 and 4 show SUCCESS_ISSUE joined with the
                // status's string form; -1 and any other code leave the card unchanged.
                when (successCode) {
                    SUCCESS_SENT -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Destination_Sent)
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_header_valider))
                    }
                    SUCCESS_STORED -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Destination_Saved)
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))
                    }
                    SUCCESS_NOT_AVAILABLE -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = SUCCESS_ISSUE + MMXCEANavigationStatus.NOT_AVAILABLE
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))
                    }
                    SUCCESS_UNKNOWN -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = SUCCESS_ISSUE + MMXCEANavigationStatus.UNKNOWN
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))
                    }
                    SUCCESS_NA -> {}
                }
            }
        } else { // error
            if (isFromPrivacy) { // Error filter on the navigation error code
                // In the privacy step 2201 and 2341 are handled like success: the card shows
                // sending and sendDestination runs; 2304 and 2342 get their own messages; other
                // codes show the prefix and number.
                when (errorCode) {
                    2201,
                    2341 -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Destination_Sending_Ongoing)
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))

                        sendDestination()
                    }
                    2304 -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Error_VinMismatch)
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_alert))
                    }
                    2342 -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = getString(R.string.Send2Nav_Navigation_NotParied)
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_alert))
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = ERROR_SEND_TO_NAV_PREFIX + errorCode
                        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_alert))
                    }
                }
            } else {
                // Outside the privacy step every error shows the prefix and code, e.g.
                // "CEA_ErrorNavigation_2304", without the special messages above.
                requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)?.text = ERROR_SEND_TO_NAV_PREFIX + errorCode
                requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_alert))
            }
        }
    }

    /**
     * Posted to the UI thread so it can be called from callbacks on other threads.
     */
    internal fun hideVehicleConnectCard() {
        activity?.runOnUiThread {
            requireView().findViewById<CardView>(R.id.connect_vehicle_card_view).visibility = View.GONE
        }
    }


    /**
     * Callbacks a destination row uses to report a delete or a selection of its item.
     */
    interface OnListDestinationsListener {
        fun onDeleteClick(item: SendToNavDestination)
        fun onSelectClick(item: SendToNavDestination)
    }

    /**
     * Callback reporting a click on a place item.
     */
    interface OnPlaceListener {
        fun onPlaceClick(item: PlaceBO)
    }

}
