/*
 * Shows an assistance request form with a vehicle spinner, an incident-type spinner, a mobile
 * phone field, a map preview of the chosen location and a send button. Lists and restored values
 * flow from FormFragmentViewModel LiveData into the widgets through initObservers, while user
 * choices are written into SubmissionSharedViewModel so they persist across the other screens of
 * the flow. onViewCreated must assign mapView before initViews runs, and initViews must run before
 * initObservers because it assigns baseFragmentViewModel and the lateinit widgets. A send click
 * makes the view model emit an event whose category and vin are copied into the shared model
 * before it submits.
 */
package com.peldeto.mym.assistance.view.fragments

import android.R.layout.simple_spinner_dropdown_item
import android.R.layout.simple_spinner_item
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.utils.MapUtils
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.view.Event
import com.base.view.ItemFormView
import com.base.view.fragments.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.AssistanceFormData
import com.peldeto.mym.assistance.view.viewmodel.FormFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.MobilePhoneView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FormFragment : BaseFragment<FormFragmentViewModel>(), OnMapReadyCallback {

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity; this lets the
     * map page and this form read and write the same location, positions and phone number.
     */
    private val submissionSharedViewModel: SubmissionSharedViewModel by sharedViewModel()

    /**
     * Nullable because a map fragment is created only when a current location exists; onStop
     * therefore uses a safe call.
     */
    private var mapFragment: SupportMapFragment? = null
    private lateinit var mapView: ItemFormView

    private val mapUtils by inject<MapUtils>()
    /**
     * These three widgets are the itemFormBody of ItemFormView rows, cast in initViews; the cast
     * throws if a row's body is another view type.
     */
    private lateinit var carSpinner:Spinner
    private lateinit var  typeIncidentSpinner:Spinner

    private lateinit var mobilePhoneView : MobilePhoneView


    companion object {
        @JvmStatic
        fun newInstance() = FormFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_arc_europe_form_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.assistance_ticket_map_ifv)

    }

    override fun initViews() {
        // Assigned here because the observers, listeners and the calls below all go through
        // baseFragmentViewModel.
        baseFragmentViewModel = getViewModel()
        carSpinner = requireView().findViewById<ItemFormView>(R.id.assistance_ticket_vehicule_ifv).itemFormBody as Spinner
        typeIncidentSpinner = requireView().findViewById<ItemFormView>(R.id.assistance_ticket_incident_ifv).itemFormBody as Spinner
        mobilePhoneView = requireView().findViewById<ItemFormView>(R.id.assistance_ticket_telephone_ifv).itemFormBody as MobilePhoneView

        // On each text change the validity flag and current number are stored, then the
        // send-button state is recomputed with the current incident position, so both inputs gate
        // the button.
        mobilePhoneView.setListener(object : MobilePhoneView.OnCustomMobilePhoneListener{
            override fun afterTextChanged(view: MobilePhoneView, isEnable: Boolean) {
                baseFragmentViewModel.isMobileEnabled = isEnable
                submissionSharedViewModel.mobileNumber = mobilePhoneView.getPhoneNumber()
                baseFragmentViewModel.isSendButtonEnabled(submissionSharedViewModel.incidentPosition)
            }
        })

        // A null return from addView skips the whole map section, leaving the row without the
        // location controls.
        val view = mapView.addView(R.layout.view_item_form_map_refacto)

        if (view != null) {
            // With no location yet, the modify link, map container and address are hidden and only
            // a prompt that opens the map page is shown.
            if (submissionSharedViewModel.currentLocation.value == null) {
                view.findViewById<CustomTextView>(R.id.assistance_ticket_modify_tv).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.assistance_ticket_container_frame).visibility = View.GONE
                view.findViewById<CustomTextView>(R.id.assistance_ticket_address_tv).visibility = View.GONE
                view.findViewById<CustomTextView>(R.id.assistance_ticket_select_location_tv).visibility = View.VISIBLE
                view.findViewById<CustomTextView>(R.id.assistance_ticket_select_location_tv).setOnClickListener {
                    submissionSharedViewModel.gotoMapPage()
                }
            } else {
                view.findViewById<CustomTextView>(R.id.assistance_ticket_modify_tv).setOnClickListener {
                    submissionSharedViewModel.gotoMapPage()
                }
                // A fresh map fragment is placed into the container frame through the child
                // fragment manager; getMapAsync later calls onMapReady on this fragment.
                mapFragment = SupportMapFragment.newInstance()

                mapFragment?.let { mapFragment ->
                    childFragmentManager.beginTransaction()
                            .replace(com.peldeto.mym.mypeugeot.assistance.R.id.assistance_ticket_container_frame, mapFragment)
                            .commit()

                    mapFragment.getMapAsync(this)
                }

                view.findViewById<CustomTextView>(R.id.assistance_ticket_address_tv).text = submissionSharedViewModel.locationAddress
            }
        }
        // Previously stored positions are passed back so the view model can restore selections;
        // the lists come back through vehicleSpinnerData and incidentSpinnerData.
        baseFragmentViewModel.initVehicle(submissionSharedViewModel.vehiclePosition)

        baseFragmentViewModel.initIncident(submissionSharedViewModel.incidentPosition)

        // The click hands both stored positions to the view model, which answers through
        // isSendButtonClicked rather than returning a value.
        requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn).setOnClickListener {
            baseFragmentViewModel.sendIncident(submissionSharedViewModel.incidentPosition, submissionSharedViewModel.vehiclePosition)
        }
    }

    override fun initObservers() {

        baseFragmentViewModel.vehicleSpinnerData.observe(viewLifecycleOwner , Observer { data ->
            initVehicle(data)
        })

        baseFragmentViewModel.incidentSpinnerData.observe(viewLifecycleOwner , Observer { data ->
            initIncident(data)
        })

        baseFragmentViewModel.userMobileNumber.observe(viewLifecycleOwner , Observer { data ->
            mobilePhoneView.setMobilePhone(data)
        })
        // Called from the button-state LiveData, so every recomputation in the view model repaints
        // the button.
        baseFragmentViewModel.isSendButtonEnabled.observe(viewLifecycleOwner , Observer { data ->
            if(data){
                requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn).enableButtonValidate()
            }else{
                requireView().findViewById<CustomButton>(R.id.assistance_ticket_send_btn).disableButtonValidate()
            }
        })

        // Only non-null content from getContentIfNotHandled triggers sendIncident, so one emission
        // leads to at most one submission here.
        baseFragmentViewModel.isSendButtonClicked.observe(viewLifecycleOwner ,  Observer {
            it.getContentIfNotHandled()?.let { data->
                sendIncident(data)
            }
        })

    }


    /**
     * category and vin must be set before the shared model's sendIncident runs, since only this
     * method copies them into it.
     */
    private fun sendIncident(data: AssistanceFormData) {
        submissionSharedViewModel.category = data.category
        submissionSharedViewModel.vin = data.vin
        submissionSharedViewModel.sendIncident()
    }

    /**
     * data.first is the position to restore, with -1 meaning none; data.second is the car list,
     * which ArrayAdapter renders through each item's toString.
     */
    private fun initVehicle(data: Pair<Int, List<UserCarMYM>>) {
        var adapter = object:ArrayAdapter<UserCarMYM>(
            requireContext(), simple_spinner_item, data.second) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as TextView).setTextAppearance(R.style.TextStyle16PrimaryRegular)
                return view
            }
        }
        adapter.setDropDownViewResource(simple_spinner_dropdown_item)
        carSpinner.adapter = adapter
        // For example, first = 2 selects the third car; -1 leaves the spinner's default first
        // item.
        if (data.first > -1) carSpinner.setSelection(data.first)
        carSpinner .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                (view as? TextView)?.setTextAppearance(R.style.TextStyle16PrimaryRegular)
                // The raw spinner position is stored, so it indexes data.second directly because
                // this adapter has no placeholder.
                submissionSharedViewModel.vehiclePosition = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
         }

    }

    /**
     * Incident labels are copied into a mutable list so a placeholder can be prepended without
     * touching data.second.
     */
    private fun initIncident(data: Pair<Int, List<AssistanceRsaType>>) {
        var tmpList  = data.second.map { it.label }.toMutableList()
        // Placeholder entry shown first, not selectable
        if(tmpList.isNotEmpty()) tmpList.add(0,getString(R.string.generic_select_empty))
        var adapter = object:ArrayAdapter<String>(
            requireContext(), simple_spinner_item, tmpList) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                var tv = view as TextView
                // The placeholder row is drawn gray and real rows black in the dropdown.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                tv.setTextAppearance(R.style.TextStyle16PrimaryRegular)
                return view
            }

            // Returning false for position 0 stops the placeholder being picked from the dropdown,
            // though it can still be the displayed item when nothing is restored.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }

        }
        typeIncidentSpinner.adapter = adapter
        // data.first is used directly as a spinner index, so it counts the placeholder at position
        // 0.
        if (data.first > -1) typeIncidentSpinner.setSelection(data.first)
        typeIncidentSpinner .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                (view as? TextView)?.setTextAppearance(R.style.TextStyle16PrimaryRegular)
                // The stored position includes the placeholder offset, and it also drives the
                // send-button check on the next line.
                submissionSharedViewModel.incidentPosition = position
                baseFragmentViewModel.isSendButtonEnabled(submissionSharedViewModel.incidentPosition)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Location button, scrolling, toolbar and the my-location layer are all turned off so the map
     * acts as a fixed preview, and old markers are cleared before the new one is drawn.
     */
    override fun onMapReady(map: GoogleMap) {
        map?.let {
            it.uiSettings?.isMyLocationButtonEnabled = false
            it.uiSettings?.isScrollGesturesEnabled = false
            it.uiSettings?.isMapToolbarEnabled = false
            it.isMyLocationEnabled = false

            // Clear any old marker
            it.clear()

            // Set marker and move camera
            val latLngBoundsBuilder = LatLngBounds.Builder()


            // The location is read at callback time; if it is null the map stays without camera
            // move or marker.
            submissionSharedViewModel.currentLocation.value?.let { location ->
                val latLng = LatLng(location.latitude, location.longitude)
                latLngBoundsBuilder.include(latLng)

                // The bounds hold a single point; after MapUtils adjusts them, the camera is
                // fitted with 140 px padding.
                val bounds = latLngBoundsBuilder.build()
                val cam = CameraUpdateFactory.newLatLngBounds(mapUtils.adjustBoundsForMaxZoomLevel(bounds), 140)
                it.moveCamera(cam)

                // decodeResource can return null, in which case no marker is added although the
                // camera has already moved.
                BitmapFactory.decodeResource(resources, R.drawable.profile_meet_point)?.let { bitmap ->
                    val marker = MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .position(latLng)
                            .draggable(true)

                    it.addMarker(marker)
                }



            }


        }
    }

    /**
     * Detaching the phone listener stops text changes after the fragment is stopped from writing
     * into either view model; the child map fragment is told to stop as well.
     */
    override fun onStop() {
        super.onStop()
        mobilePhoneView.setListener(null)
        mapFragment?.onStop()
    }


}
