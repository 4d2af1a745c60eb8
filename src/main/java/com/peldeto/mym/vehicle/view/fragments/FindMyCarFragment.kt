/*
 * Shows the parked car on a map and offers actions to mark the parking place, start walking
 * navigation to it and share its address. The map loads asynchronously; once it is ready, the
 * location settings check runs a second later, and the location callbacks below either turn on the
 * my-location layer and tell the view model, or fall back to a country-level zoom. The view model
 * drives the screen through LiveData: observers draw the car marker, move the camera, fill the
 * address and date labels and rebuild the action list. The action list is rebuilt whenever the
 * address or the selected car changes, so that buttons after the first are enabled only while a
 * car location is available.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.base.view.fragments.BaseSupportMapFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.mym.activity.send2nav.SendToNavActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.dataFindCarModules
import com.peldeto.mym.vehicle.framework.di.domainFindCarModules
import com.peldeto.mym.vehicle.framework.di.vmFindCarModules
import com.peldeto.mym.vehicle.view.viewmodel.FindMyCarFragmentViewModel
import com.peldeto.mym.view.CustomFloatingActionButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.HorizontalScrollLayoutAdapter
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Extends the map base fragment with FindMyCarFragmentViewModel as its view model type, and is
 * itself the OnMapReadyCallback handed to getMapAsync.
 */
class FindMyCarFragment : BaseSupportMapFragment<FindMyCarFragmentViewModel>(), OnMapReadyCallback {

    companion object {
        @JvmStatic
        fun newInstance() = FindMyCarFragment()
    }

    /**
     * Hands the view model, domain and data Koin modules of this screen to the base class, in that
     * order.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmFindCarModules,
            domainFindCarModules,
            dataFindCarModules
        )
    }

    /**
     * Decoded once in initViews and reused for every marker, so drawMarker must not run before
     * initViews or this lateinit throws.
     */
    private lateinit var bitmapMarkerIcon: Bitmap

    /**
     * Null until onMapReady; every map call goes through a safe call, so camera and marker updates
     * that arrive earlier are dropped.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Shared across fragments through Koin's getSharedViewModel and only used here for the
     * selected-car event; LazyThreadSafetyMode.NONE creates it on first access with no
     * synchronization.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MainTabSharedViewModel>()
    }

    /**
     * Backing list for the action adapter; setHorizontalAdapter clears and refills it, and its
     * size decides what positions 2 and 3 do in onClickEventsFindMyCar.
     */
    private val mListItems: MutableList<HorizontalScrollLayoutAdapter.Item> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_findmycar_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map is a child fragment of the inflated layout; the cast is nullable, so if it is
        // absent getMapAsync is skipped and onMapReady never runs.
        val mapFragment = childFragmentManager.findFragmentById(
            R.id.find_car_container_map
        ) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * The view model is assigned before setHorizontalAdapter, which needs it to ask
     * isCarLocationAvailable.
     */
    override fun initViews() {
        baseFragmentViewModel = getViewModel<FindMyCarFragmentViewModel>()
        bitmapMarkerIcon = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.ic_find_my_car_picto
        )
        setHorizontalAdapter()
        // The flag is set before the settings check so that a later permission denial knows the
        // button started it and shows the denied popup.
        requireView().findViewById<CustomFloatingActionButton>(R.id.find_car_user_location_fab)
            .setOnClickListener {
                baseFragmentViewModel.isLocationFabClick(true)
                checkLocationSettings()
            }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so updates stop reaching views once the
     * fragment's view is destroyed.
     */
    override fun initObservers() {
        baseFragmentViewModel.shareLocationText.observe(
            viewLifecycleOwner,
            Observer { shareLocationText ->
                if (!TextUtils.isEmpty(shareLocationText)) {

                    // Reached only for non-empty text; the same string is used as the subject and
                    // as the chooser title.
                    val shareIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareLocationText.toString())
                        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.find_my_car_sharing_title))
                    }
                    startActivity(
                        Intent.createChooser(
                            shareIntent, getString(R.string.find_my_car_sharing_title)
                        )
                    )
                }
            })

        // Only a true value shows the error dialog; false leaves the screen as is.
        baseFragmentViewModel.showParkCarError.observe(viewLifecycleOwner, Observer {
            if (it) {
                showErrorDialog(getString(R.string.FindMyCar_Error))
            }
        })

        // The snackbar appears only when getContentIfNotHandled returns a non-null true, and its
        // action calls revertCarPark to undo the park.
        baseFragmentViewModel.displayManualCarSnackBar.observe(viewLifecycleOwner,
            Observer {
                it.getContentIfNotHandled()?.let {
                    if (it) {
                        carManualPositionSnackBar {
                            baseFragmentViewModel.revertCarPark()
                        }
                    }
                }
            })

        // An empty or null address hides only the address view; the label and the without-address
        // text are left as they were in that case.
        baseFragmentViewModel.displayAddress.observe(viewLifecycleOwner, Observer {
            if (TextUtils.isEmpty(it)) {
                requireView().findViewById<CustomTextView>(R.id.find_car_address_tv).visibility =
                    View.GONE
            } else {
                requireView().findViewById<CustomTextView>(R.id.find_car_label_tv).text =
                    getString(R.string.find_my_car_sharing_title)
                requireView().findViewById<CustomTextView>(R.id.find_car_address_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.find_car_address_tv).text = it

                requireView().findViewById<CustomTextView>(R.id.find_car_without_address_tv).visibility = View.GONE
            }
            // Rebuilt after each address update so the enabled buttons follow
            // isCarLocationAvailable.
            setHorizontalAdapter()
        })

        // Date
        baseFragmentViewModel.displayDate.observe(viewLifecycleOwner, Observer{ dateList ->
            if (dateList.isNotEmpty()){
                // Takes the first two entries of a non-empty list as the two arguments of the
                // format string.
                requireView().findViewById<CustomTextView>(R.id.find_car_date_tv).text = getString(R.string.frmc_last_update_date_and_time, dateList[0], dateList[1])
                requireView().findViewById<CustomTextView>(R.id.find_car_date_tv).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.find_car_without_address_tv).visibility = View.GONE
            } else {
                requireView().findViewById<CustomTextView>(R.id.find_car_date_tv).visibility = View.GONE
            }
        })

        // The list is read as latitude then longitude; an empty list leaves the current marker in
        // place.
        baseFragmentViewModel.markerCoordinates.observe(viewLifecycleOwner,
            Observer {
                if (it.isNotEmpty()) {
                    // Set a marker on the fetched coordinates
                    drawMarker(it[0], it[1])
                }
            })

        // An empty address list falls through to zoomOnDefaultFrance inside zoomOnFetchedAddress.
        baseFragmentViewModel.countryAddressList.observe(viewLifecycleOwner,
            Observer {
                zoomOnFetchedAddress(it)
            })

        baseFragmentViewModel.zoomAroundLocations.observe(viewLifecycleOwner, Observer {
            if (it) {
                zoomAroundLocations()
            }
        })

        // A change of selected car rebuilds the action list, so the enabled states follow the new
        // car's location availability.
        mainTabSharedViewModel.actionChangeSelectedCar.observe(viewLifecycleOwner, Observer { e ->
            e.getContentIfNotHandled()?.let {
                if (it) {
                    setHorizontalAdapter()
                }
            }
        })
    }

    /**
     * Always builds three items in a fixed order: place (0), itinerary (1), share (2), matching
     * the cases in onClickEventsFindMyCar; each call creates a new adapter.
     */
    private fun setHorizontalAdapter() {
        mListItems.clear()
        val name = getString(R.string.FindMyCar_Place)
        mListItems.add(HorizontalScrollLayoutAdapter.Item(R.drawable.ic_register_bordered, name))
        val name2 = getString(R.string.FindMyCar_Vehicle_Itinerary)
        mListItems.add(HorizontalScrollLayoutAdapter.Item(R.drawable.ic_itineraire, name2))
        val name3 = getString(R.string.FindMyCar_Share_Position)
        mListItems.add(HorizontalScrollLayoutAdapter.Item(R.drawable.ic_share_car, name3))

        // Item 0 is always active; the others are active only when a car location exists, e.g.
        // with no location the flags are true, false, false.
        mListItems.forEachIndexed { index, item ->
            item.activateButton = if (!baseFragmentViewModel.isCarLocationAvailable() && index > 0) {
                false
            } else {
                true
            }
        }

        requireView().findViewById<RecyclerView>(R.id.find_car_horizontal_action_list).apply {
            adapter =
                HorizontalScrollLayoutAdapter(
                    requireContext(),
                    mListItems
                )
        }

        // Reads back the adapter just assigned so clicks are forwarded by position to
        // onClickEventsFindMyCar.
        val itemAdapter =
            requireView().findViewById<RecyclerView>(R.id.find_car_horizontal_action_list).adapter as HorizontalScrollLayoutAdapter
        itemAdapter.setClickListener(object : HorizontalScrollLayoutAdapter.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                onClickEventsFindMyCar(position)
            }
        })
    }

    /**
     * Each case pushes an analytics event with the same category; position 0 parks the car,
     * position 1 opens navigation, and the rest depend on the list size.
     */
    fun onClickEventsFindMyCar(position: Int) {
        when (position) {
            0 -> {
                baseFragmentViewModel.pushClickEvent(
                    "HOME_FIND_MY_CAR",
                    "CLICK_CAR_POSITION",
                    "SET_CAR_POSITION",
                    ""
                )
                baseFragmentViewModel.parkCar()
            }
            1 -> {
                baseFragmentViewModel.pushClickEvent(
                    "HOME_FIND_MY_CAR",
                    "CLICK_ITINERARY",
                    "OPEN_MAP_ITINERARY",
                    ""
                )
                navigateTo()
            }
            else -> {
                // With three items, position 2 is share; with four, share is at position 3 and
                // position 2 opens SendToNavActivity. Nothing happens without a non-empty address,
                // and the share event is pushed only after the chooser starts.
                if ((mListItems.size == 3 && position == 2) || (mListItems.size == 4 && position == 3)) {
                    val addressToShare = baseFragmentViewModel.getDisplayAddress()
                    if (!TextUtils.isEmpty(addressToShare)) {
                        val shareIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, addressToShare)
                            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.find_my_car_sharing_title))
                        }
                        startActivity(
                            Intent.createChooser(
                                shareIntent,
                                getString(R.string.find_my_car_sharing_title)
                            )
                        )

                        baseFragmentViewModel.pushClickEvent(
                            "HOME_FIND_MY_CAR",
                            "CLICK_SHARE_ICON",
                            "SHOW_SHARE_MENU",
                            ""
                        )
                    }
                } else if (mListItems.size == 4 && position == 2) {
                    val intent = Intent(context, SendToNavActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    private fun navigateTo() {
        if (baseFragmentViewModel.getUserLocation() == null) {
            mapUtils.launchGoogleMapsForNavigationWalking(
                0.0,
                0.0,
                baseFragmentViewModel.getCarLocation()?.latitude?.toDouble(),
                baseFragmentViewModel.getCarLocation()?.longitude?.toDouble()
            )
        } else {
            mapUtils.launchGoogleMapsForNavigationWalking(
                baseFragmentViewModel.getUserLocation()?.latitude,
                baseFragmentViewModel.getUserLocation()?.longitude,
                baseFragmentViewModel.getCarLocation()?.latitude?.toDouble(),
                baseFragmentViewModel.getCarLocation()?.longitude?.toDouble()
            )
        }
    }

    /**
     * Toolbar, my-location button and scroll gestures are turned off, so only code moves the
     * camera; the settings check is posted 1000 ms later on the main looper.
     */
    override fun onMapReady(map: GoogleMap) {
        map?.let {
            with(it) {
                uiSettings.isMapToolbarEnabled = false
                uiSettings.isMyLocationButtonEnabled = false
                uiSettings.isScrollGesturesEnabled = false
            }
            googleMap = it
            Handler(Looper.getMainLooper())
                .postDelayed({
                    checkLocationSettings()
                }, 1000)
        }
    }

    /**
     * Clears the button flag, turns on the my-location layer and reports both flags as true to the
     * view model, which is told nothing if the map is not ready yet.
     */
    override fun locationPermissionsEnabled() {
        baseFragmentViewModel.isLocationFabClick(false)
        googleMap?.let {
            with(it) {
                isMyLocationEnabled = true
                baseFragmentViewModel.locationPermissionsEnabled(true, true)
            }
        }
    }

    /**
     * Always zooms to country level; the denied popup shows only when the check came from the
     * button, and the flag is cleared so it shows once per press.
     */
    override fun locationPermissionsDisabled() {
        baseFragmentViewModel.zoomOnCountry()

        if (baseFragmentViewModel.isLocationFabClick) {
            baseFragmentViewModel.isLocationFabClick(false)
            showLocationDeniedPopup()
        }
    }

    /**
     * The isAdded check keeps the permission check from running once the fragment is detached.
     */
    override fun onLocationEnabled() {
        if (isAdded) {
            checkLocationPermissions()
        }
    }

    /**
     * Without location services, the camera falls back to country level.
     */
    override fun onLocationDisabled() {
        baseFragmentViewModel.zoomOnCountry()
    }

    /**
     * Skipped unless the map is ready and both coordinates are present; clearing the map first
     * leaves one marker, the one added here.
     */
    private fun drawMarker(latitude: Double?, longitude: Double?) {

        if (googleMap != null && latitude != null && longitude != null) {
            googleMap?.clear()

            val markerOptions =
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIcon))
                    .position(LatLng(latitude, longitude))
                    .draggable(true)

            googleMap?.addMarker(markerOptions)
        }
    }

    /**
     * Only the first address is used; bounds built from one point have that point as their center,
     * shown at zoom 4.
     */
    private fun zoomOnFetchedAddress(addressList: List<Address>) {
         if (addressList.isNotEmpty()) {
             val addressBounds = LatLngBounds.builder()
                 .include(LatLng(addressList[0].latitude, addressList[0].longitude))
                 .build()
             googleMap?.moveCamera(
                 CameraUpdateFactory.newLatLngZoom(addressBounds.center, 4.0f)
             )
        } else {
             zoomOnDefaultFrance()
        }
    }

    /**
     * Centers on a fixed point at zoom 4, used when no address could be fetched.
     */
    private fun zoomOnDefaultFrance() {
        val geoCountry = LatLngBounds.builder()
            .include(
                LatLng(46.227638,2.213749,)
            ).build()
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(geoCountry.center,4.0f)
        )
    }


    /**
     * Includes whichever of the user and car locations exist; with only one, the bounds shrink to
     * a single point before mapUtils.adjustBoundsForMaxZoomLevel processes them.
     */
    private fun zoomAroundLocations() {
        if (googleMap != null && (baseFragmentViewModel.getUserLocation() != null || baseFragmentViewModel.getCarLocation() != null)) {
            val builder = LatLngBounds.Builder()
            baseFragmentViewModel.getUserLocation()?.let {
                builder.include(LatLng(it.latitude, it.longitude))
            }
            baseFragmentViewModel.getCarLocation()?.let {
                builder.include(LatLng(it.latitude.toDouble(), it.longitude.toDouble()))
            }
            val findMyCarBounds = mapUtils.adjustBoundsForMaxZoomLevel(builder.build())
            // Pads the bounds by 140 pixels on each side and animates the camera rather than
            // jumping.
            val cu = CameraUpdateFactory.newLatLngBounds(findMyCarBounds, 140)
            googleMap?.animateCamera(cu)
        }
    }

}
