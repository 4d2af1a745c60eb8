/*
 * Shows one trip's details: date and times, one row per statistic, a tappable category, an
 * editable fuel-cost row and, in the navigation layout, a static map with start and end markers
 * and the recorded path. onCreate binds the fragment's view model to the trip held by the
 * activity-scoped view model, whose hasNavigation flag then picks the layout and decides which
 * views exist. initViews binds the views and starts the map, while the LiveData observers from
 * initObservers turn trip data into UI, mostly by appending rows to groupInfo. Map work runs from
 * initMapView to onMapReady, then to the positions success or error observer.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.InputType
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.toMym
import com.base.view.fragments.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.AverageConsumptionData
import com.peldeto.mym.smartapps.domain.entities.AverageSpeedData
import com.peldeto.mym.smartapps.domain.entities.DistanceData
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.FuelData
import com.peldeto.mym.smartapps.domain.entities.MilageData
import com.peldeto.mym.smartapps.domain.entities.ShareData
import com.peldeto.mym.smartapps.domain.entities.TripDetailsData
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.framework.di.dataTripDetailsModules
import com.peldeto.mym.smartapps.framework.di.domainTripDetailsModules
import com.peldeto.mym.smartapps.framework.di.vmTripDetailsModules
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity
import com.peldeto.mym.smartapps.view.adapters.TripDetailCategoryAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel
import com.peldeto.mym.utilities.MapsUtils
import com.peldeto.mym.utilities.UIUtils
import java.text.DecimalFormat
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

class TripsDetailsFragment : BaseFragment<TripsDetailsViewModel>(), OnMapReadyCallback {

    /**
     * Root inflated in onCreateView; every lookup in setFindViewById searches it, so it must be
     * set before initViews runs.
     */
    private lateinit var mView: View
    private lateinit var imgShare: ImageView
    private lateinit var imgDelete: View
    private lateinit var txtDate: TextView
    private lateinit var txtTime: TextView
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    private lateinit var txtStartAddress: TextView
    private lateinit var txtEndAddress: TextView
    /**
     * Message text inside the banner held in taostView;
     * setCarProtocolStrategyGetTripPositionsError writes the error string into it.
     */
    private var txtToastMessage: TextView? = null
    private lateinit var groupInfo: ViewGroup
    private lateinit var groupCost: ViewGroup
    private lateinit var categoryLine: ViewGroup
    /**
     * Banner over the map. initViewData shows it in the navigation layout, and it stays up while
     * trip positions are pending. It is hidden when the trip source is not BTA, when positions
     * arrive or when its close icon is tapped. It is shown again with a message on a positions
     * error.
     */
    private var taostView: ViewGroup? = null
    /**
     * Legend icons, bound only when hasNavigation is true; initMapView gives them the same bitmaps
     * that the map markers use.
     */
    private lateinit var iconStart: ImageView
    private lateinit var iconEnd: ImageView
    /**
     * Marker bitmaps built once in initMapView and reused by onMapReady, which is only reached
     * through the getMapAsync call made after they are built.
     */
    private lateinit var bitmapMarkerIconStart: Bitmap
    private lateinit var bitmapMarkerIconEnd: Bitmap
    /**
     * Activity-scoped view model shared with the hosting activity. It supplies the trip position
     * in onCreate and is told when the trip is deleted.
     */
    private val tripDetailActivityViewModel: TripsDetailsActivityViewModel by sharedViewModel()

    /**
     * Null until onMapReady; the positions success handler returns early while it is still null.
     */
    private var map: GoogleMap? = null
    /**
     * Created anew on every tap of the category row in changeTripCategory and dismissed in
     * showTripCategoryList, so that method assumes the popup has been opened at least once.
     */
    private lateinit var listPopupWindow: ListPopupWindow
    private lateinit var txtMerged: TextView
    private lateinit var iconMerged: ImageView


    /**
     * Koin modules for the trip-details view model, domain and data layers, handed to
     * BaseFragment.
     */
    override fun getModulesList(): List<Module> =
        listOf(vmTripDetailsModules, domainTripDetailsModules, dataTripDetailsModules)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters. The view model must hold the trip and its navigation flag before
        // onCreateView reads hasNavigation to choose the layout.
        baseFragmentViewModel = getViewModel<TripsDetailsViewModel>()
        baseFragmentViewModel.setTripBO(tripDetailActivityViewModel.position)
        baseFragmentViewModel.setHasNevigation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the navigation layout holds the map container, legend icons and address texts. With
        // the other layout, the fields bound under hasNavigation in setFindViewById stay
        // uninitialised.
        mView = if (baseFragmentViewModel.hasNavigation) {
            inflater.inflate(R.layout.fragment_trips_details_refacto, container, false)
        } else {
            inflater.inflate(R.layout.fragment_trips_details_no_navigation_refacto, container, false)
        }
        return mView
    }

    /**
     * Views are bound before anything else, since initMapView and both click listeners use them.
     * The share and delete icons each record an analytics click before acting.
     */
    override fun initViews() {
        setFindViewById()
        baseFragmentViewModel.initViews()
        initMapView()
        imgShare.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "SHARE_DRIVING_DATA_ICON",
                "SHARE_SOCIAL_ACTION",
                "SHARE_DRIVING_DATA_ICON",
                ""
            )
            // The share text is built from the view model's shareData as it stands at the moment
            // of the tap.
            shareTrip(baseFragmentViewModel.shareData)
        }
        imgDelete.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "SHARE_DRIVING_DATA_ICON",
                "Select",
                "SHARE_DRIVING_DATA_ICON",
                ""
            )
            // Only opens a confirmation dialog; the deletion itself happens in that dialog's
            // callback.
            deleteTrip()
        }

    }


    /**
     * Looks up every view in mView. The marker icons and address texts exist only in the
     * navigation layout, so they are looked up only when hasNavigation is true and remain
     * uninitialised lateinit fields otherwise.
     */
    private fun setFindViewById() {
        taostView = mView.findViewById(R.id.toast)
        imgDelete = mView.findViewById(R.id.icon_trash)
        txtMerged = mView.findViewById(R.id.txt_merged)
        iconMerged = mView.findViewById(R.id.img_merged)
        txtDate = mView.findViewById(R.id.txt_date)
        txtTime = mView.findViewById(R.id.txt_time)
        txtStartDate = mView.findViewById(R.id.txt_start_date)
        txtEndDate = mView.findViewById(R.id.txt_end_date)
        groupInfo = mView.findViewById(R.id.group_values)
        txtToastMessage = mView.findViewById(R.id.txt_text)
        imgShare = mView.findViewById(R.id.icon_share)
        if (baseFragmentViewModel.hasNavigation) {
            iconStart = mView.findViewById(R.id.img_start)
            iconEnd = mView.findViewById(R.id.img_end)
            txtEndAddress = mView.findViewById(R.id.txt_end_address)
            txtStartAddress = mView.findViewById(R.id.txt_start_address)

        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so updates stop once the view is destroyed.
     * The row-adding handlers append to groupInfo, so rows appear in the order their values are
     * emitted, and a repeated emission adds another row.
     */
    override fun initObservers() {
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, { viewData -> this.initView(viewData) })
        baseFragmentViewModel.category.observe(viewLifecycleOwner, { category: String -> this.setCategory(category) })
        baseFragmentViewModel.elapsedTime.observe(
            viewLifecycleOwner,
            { elapsedTime: ElaspedTime -> this.setDuration(elapsedTime) }
        )
        baseFragmentViewModel.distanceData.observe(
            viewLifecycleOwner,
            { distanceData: DistanceData -> this.setDistance(distanceData) }
        )
        baseFragmentViewModel.averageConsumptionData.observe(viewLifecycleOwner, { averageConsumptionData: AverageConsumptionData -> this.setConsumption(
            averageConsumptionData
        ) })
        baseFragmentViewModel.averageSpeedData.observe(viewLifecycleOwner, { averageSpeedData: AverageSpeedData -> this.setAverageSpeed(averageSpeedData) })
        baseFragmentViewModel.milageData.observe(viewLifecycleOwner, { milageData: MilageData -> this.setMilage(milageData) })
        baseFragmentViewModel.carProtocolStrategyGetTripPositionsSuccess.observe(viewLifecycleOwner, { tripPositions: List<TripPositionBOMyM> -> this.setCarProtocolStrategyGetTripPositionsSuccess(
            tripPositions
        ) })
        baseFragmentViewModel.carProtocolStrategyGetTripPositionsError.observe(
            viewLifecycleOwner,
            { tripPositionData: TripPositionsData -> this.setCarProtocolStrategyGetTripPositionsError(tripPositionData) }
        )
        baseFragmentViewModel.startAddress.observe(viewLifecycleOwner, { startAddress: String -> this.setStartAddress(startAddress) })
        baseFragmentViewModel.endAddress.observe(viewLifecycleOwner, { endAddress: String -> this.setEndAddress(endAddress) })
        baseFragmentViewModel.fuelData.observe(viewLifecycleOwner, { fuelData: FuelData -> this.updateFuelPrice(fuelData) })
        // The category choice arrives as a one-shot event. Its content is taken with
        // getContentIfNotHandled, and a null result is ignored.
        baseFragmentViewModel.tripCategoryMyM.observe(viewLifecycleOwner, Observer{event ->
            val tripCategoryMyM = event.getContentIfNotHandled()
            if (tripCategoryMyM != null) {
                showTripCategoryList(tripCategoryMyM)
            }

        })

        // A non-null parameter opens the category editing screen through
        // showTripCategoryList(null); the value itself is only cast to Int.
        baseFragmentViewModel.tripCategoryParameter.observe(viewLifecycleOwner, Observer { event ->
                val `object` = event.getContentIfNotHandled()
            if (`object` != null) {
                    val tripCategoryId = `object` as Int
                    showTripCategoryList(null)
                }
        })
    }

    /**
     * With a category, records the choice, updates the trip through the view model and rewrites
     * the value and head labels on categoryLine. With null, opens TripCategoriesEditActivity for a
     * result handled in onActivityResult. Both paths dismiss listPopupWindow, so categoryLine and
     * the popup must already exist.
     */
    private fun showTripCategoryList(tripCategoryMyM: TripCategoryMyM?) {
        if (tripCategoryMyM != null) {
            baseFragmentViewModel.pushClickEvent(
                "DRIVING_TRIPSDETAIL",
                "SELECT_CATEGORY",
                "SET_CATEGORY",
                ""
            )
            baseFragmentViewModel.updateTripCategory(tripCategoryMyM)
            baseFragmentViewModel.addUpdatedTrip()
            val categoryText: TextView = categoryLine.findViewById(R.id.txt_trip_category_value)
            // The value label uses the view model's label for the category and the head label uses
            // its shortLabel, the same two texts that setCategory filled.
            categoryText.text = baseFragmentViewModel.getCategoryLabel(tripCategoryMyM)
            val shortLabel: TextView = categoryLine.findViewById(R.id.txt_trip_category_head)
            shortLabel.text = tripCategoryMyM.shortLabel
        } else {
            startActivityForResult(
                Intent(activity, TripCategoriesEditActivity::class.java),
                SETTINGS_CATEGORY_REQUEST_CODE
            )
        }
        listPopupWindow.dismiss()
    }

    /**
     * Runs on each viewData emission. The banner is shown only in the navigation layout, then the
     * delete icon, the merge marker and the time texts are refreshed.
     */
    private fun initView(viewdata: TripDetailsData) {
        if (baseFragmentViewModel.hasNavigation) {
            initToastView()
        }
        initDeleteView(viewdata)
        initTripMerge(viewdata)
        setStartAndEndTime()
    }

    private fun initTripMerge(viewdata: TripDetailsData) {
        // mutate gives this ImageView its own drawable copy, so tinting it with the merged-text
        // colour does not change other users of the same resource.
        if (iconMerged.drawable.mutate() != null) {
            DrawableCompat.setTint(
                iconMerged.drawable.mutate(),
                UIUtils.getTextColor(context, R.style.Trips_Details_Merged)
            )
        }
        if (viewdata.isTripMerge) {
            txtMerged.visibility = View.VISIBLE
            iconMerged.visibility = View.VISIBLE
            // Shows the number of trips merged into this one.
            txtMerged.text = baseFragmentViewModel.tripBOMyM?.mergedTrips?.size.toString()
        } else {
            // INVISIBLE rather than GONE keeps the space, so the surrounding layout does not shift
            // between merged and unmerged trips.
            txtMerged.visibility = View.INVISIBLE
            iconMerged.visibility = View.INVISIBLE
        }
    }

    private fun initDeleteView(viewdata: TripDetailsData) {
        // For a car using BTA the trash icon is removed from the layout (GONE), so the trip cannot
        // be deleted from this screen.
        if (viewdata.isCarUsingBTA) {
            imgDelete.visibility = View.GONE
        } else {
            imgDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Makes the banner visible and wires its close icon to hide it again; initView calls it only
     * in the navigation layout.
     */
    private fun initToastView() {
        if (baseFragmentViewModel.hasNavigation) {
            taostView?.visibility = View.VISIBLE
        }
        (taostView?.findViewById<View>(R.id.icon_close) as ImageView).setOnClickListener { taostView?.visibility = View.GONE }
    }


    /**
     * Acts only in the navigation layout. It creates a map fragment with every gesture and control
     * disabled, so the map is a static preview. When both ends are valid, the second camera call
     * wins and the initial camera centres on the end point at zoom 15; with only the start valid,
     * it centres on the start. It then builds the marker bitmaps and requests the map, whose
     * readiness arrives in onMapReady.
     */
    private fun initMapView() {
        if (baseFragmentViewModel.hasNavigation) {
            val options = GoogleMapOptions()
                .zoomGesturesEnabled(false)
                .mapToolbarEnabled(false)
                .tiltGesturesEnabled(false)
                .zoomControlsEnabled(false)
                .rotateGesturesEnabled(false)
                .scrollGesturesEnabled(false)
            if (baseFragmentViewModel.isStartCoordinatesValid) {
                options.camera(
                    CameraPosition.fromLatLngZoom(
                        LatLng(
                            baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0,
                            baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
                        ), 15f
                    )
                )
            }

            if (baseFragmentViewModel.isEndCoordinatesValid) {
                options.camera(
                    CameraPosition.fromLatLngZoom(
                        LatLng(
                            baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0,
                            baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
                        ), 15f
                    )
                )
            }
            // The new map fragment replaces whatever map_container holds, so calling this again
            // swaps in a fresh map.
            val mapFragment = SupportMapFragment.newInstance(options)
            childFragmentManager.beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit()
            // The bitmaps must exist before getMapAsync below, because onMapReady draws the
            // markers from them.
            bitmapMarkerIconStart = createMarkerBitmap(R.drawable.img_map_marker)
            bitmapMarkerIconEnd = createMarkerBitmap(R.drawable.img_map_marker_reverse)
            iconStart.setImageBitmap(bitmapMarkerIconStart)
            iconEnd.setImageBitmap(bitmapMarkerIconEnd)
            mapFragment.getMapAsync(this)
        }

    }

    /**
     * A missing or zero timestamp skips its block. The start must be handled before the end
     * because the end time is appended to txtTime. For example, a start at 08:15 and an end at
     * 09:02 give "08:15 - 09:02", with the exact format following the device locale and clock
     * setting.
     */
    private fun setStartAndEndTime() {
        val startTimeStamp = baseFragmentViewModel.tripBOMyM?.carInfoStart?.dateInfo?.time ?: 0L
        if (startTimeStamp > 0) {
            txtDate.text = DateUtils.formatDateTime(
                context,
                startTimeStamp,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR
            )
            txtTime.text = DateUtils.formatDateTime(
                context,
                startTimeStamp,
                DateUtils.FORMAT_SHOW_TIME
            )
            // txtStartDate and txtEndDate combine the date with its year and the time through the
            // formatted_date_time string resource.
            txtStartDate.text = getString(
                R.string.formatted_date_time,
                DateUtils.formatDateTime(
                    context, startTimeStamp,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                ),
                DateUtils.formatDateTime(context, startTimeStamp, DateUtils.FORMAT_SHOW_TIME)
            )
        }
        val endTimeStamp = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.dateInfo?.time ?: 0L
        if (endTimeStamp > 0) {
            txtTime.text = StringBuilder().append(txtTime.text.toString()).append(" - ").append(
                DateUtils.formatDateTime(
                    context,
                    endTimeStamp, DateUtils.FORMAT_SHOW_TIME
                )
            ).toString()
            txtEndDate.text = getString(
                R.string.formatted_date_time,
                DateUtils.formatDateTime(
                    context, endTimeStamp,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                ),
                DateUtils.formatDateTime(context, endTimeStamp, DateUtils.FORMAT_SHOW_TIME)
            )
        }

    }

    /**
     * Inflates the category row and sets its head to the trip category's shortLabel, or to a
     * generic label when there is none. Its value is the given name, or a "no category" text when
     * that name is empty. The row is kept in categoryLine for later updates and appended to
     * groupInfo; tapping it opens the category popup.
     */
    private fun setCategory(category: String) {
        val inflater = LayoutInflater.from(context)
        categoryLine = inflater.inflate(R.layout.item_trip_info_category_refacto, groupInfo, false) as ViewGroup

        val headText: TextView = categoryLine.findViewById(R.id.txt_trip_category_head)
        val title = baseFragmentViewModel.tripBOWrapper?.category?.shortLabel ?: getString(R.string.label_category)
        headText.text = title
        if (category.isEmpty()) {
            val categoryText: TextView = categoryLine.findViewById(R.id.txt_trip_category_value)
            categoryText.text = getString(R.string.no_category_defined)
        } else {
            val categoryText: TextView = categoryLine.findViewById(R.id.txt_trip_category_value)
            categoryText.text = category

        }
        categoryLine.setOnClickListener {
            changeTripCategory()
        }
        groupInfo.addView(categoryLine)
    }

    /**
     * Lists the user's categories in a modal popup anchored on the category row. The popup is as
     * wide as the screen minus 40 dp and shifted 30 px sideways. The adapter receives the trip's
     * current category and the view model.
     */
    private fun changeTripCategory() {
        listPopupWindow = ListPopupWindow(requireContext())
        // The adapter takes an ArrayList, so the view model's category list is cast to one here.
        val items = baseFragmentViewModel.userTripCategories as ArrayList<TripCategoryMyM?>
        val listAdapter =
            TripDetailCategoryAdapter(
                requireContext(),
                R.layout.item_trip_choice_category,
                R.id.txt_value,
                items,
                baseFragmentViewModel.tripBOWrapper?.category?.toMym(),
                baseFragmentViewModel
            )
        listPopupWindow.setAdapter(listAdapter)
        listPopupWindow.setAnchorView(categoryLine)
        listPopupWindow.width =
            (UIUtils.getScreenWidth(activity) - UIUtils.dpToPx(context, 40))
        listPopupWindow.height = ListPopupWindow.WRAP_CONTENT
        listPopupWindow.horizontalOffset = 30
        listPopupWindow.setModal(true)
        listPopupWindow.show()
    }

    /**
     * Shows hours and minutes zero-padded; for example, 1 h 5 min gives "01:05". A zero duration
     * gives an empty value, but the row is still added.
     */
    private fun setDuration(elapsedTime: ElaspedTime) {
        val formattedTime =
            if (elapsedTime.hours > 0 || elapsedTime.minutes > 0) String.format(
                "%02d:%02d",
                elapsedTime.hours,
                elapsedTime.minutes
            ) else ""
        addInfoLine(R.drawable.ic_duration, R.string.formatted_duration, formattedTime)
    }

    /**
     * Formatting is left to getFullDistanceString, so a negative distance shows as "-" followed by
     * the unit.
     */
    private fun setDistance(distanceData: DistanceData) {
        addInfoLine(
            R.drawable.ic_distance, R.string.formatted_distance,
            getFullDistanceString(distanceData.distance, distanceData.distanceUnit)
        )
    }

    /**
     * Nothing is shown for a battery-electric car. Otherwise one row shows the trip consumption
     * and the stored average, each with one decimal, or "-" when negative. For example, 5.46 and 6
     * with "L/100km" units give "5.5 L/100km (6 L/100km)" in an English locale. For cars that are
     * not plug-in hybrids, a fuel-price row follows and is kept in groupCost for updateFuelPrice.
     */
    private fun setConsumption(consumption: AverageConsumptionData) {
        if (!consumption.isSelectedCarBEV) {
            val currentConsumption =
                if (consumption.consumption >= 0f) DecimalFormat("#.#").format(consumption.consumption) else "-"
            val averageConsumption =
                if (baseFragmentViewModel.averageConsumption >= 0f) DecimalFormat("#.#").format(baseFragmentViewModel.averageConsumption) else "-"
            val formattedAvgConsumption =
                String.format(
                    "%s %s (%s %s)", currentConsumption,
                    consumption.consumptionUnitLabel,
                    averageConsumption, consumption.averageConsumptionUnit
                )
            addInfoLine(
                R.drawable.ic_energy, R.string.label_fuel_cons,
                formattedAvgConsumption
            )

            if (!consumption.isSelectedCarPHEV) {
                // Without a trip price per litre, the row shows the no_fuel_price text instead of
                // a cost.
                var fuelCost = getString(R.string.no_fuel_price)
                if (consumption.pricePerLiter > 0f) {
                    fuelCost =
                        String.format(
                            "%s %s (%s %s)", consumption.tripFuelCost,
                            consumption.priceUnit,
                            consumption.pricePerLiterInPriceFormat,
                            consumption.fuelPriceUnit
                        )
                }
                groupCost = initFuelPrice(R.drawable.ic_fuel_price, R.string.label_fuel_price, fuelCost)
                // The info icon is hidden when either the trip or the selected car has a price.
                // Otherwise it is tinted and explains the fuel cost when tapped.
                if (consumption.selectedCarPricePerLitre > 0f || consumption.pricePerLiter > 0f) {
                    groupCost.findViewById<ImageView>(R.id.icon_info)
                        .visibility = View.GONE
                } else {
                    var infoIconColor: Int
                    // Reads the text colour of CustomText_Regular to tint the icon, with 0 as the
                    // fallback colour. The TypedArray must be recycled, and the finally block does
                    // so even if reading fails.
                    val a =
                        requireContext().obtainStyledAttributes(R.style.CustomText_Regular, intArrayOf(android.R.attr.textColor))
                    infoIconColor = try {
                        a.getColor(0, 0)
                    } finally {
                        a.recycle()
                    }

                    val infoIcon = groupCost.findViewById<ImageView>(R.id.icon_info)
                    // mutate gives a private copy, so the tint does not leak to other uses of
                    // ic_info. When the drawable cannot be loaded, the resource is set untinted.
                    if (ContextCompat.getDrawable(requireContext(), R.drawable.ic_info) != null) {
                        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info)!!.mutate()
                        val wrapped = DrawableCompat.wrap(drawable)
                        DrawableCompat.setTint(wrapped, infoIconColor)
                        infoIcon.setImageDrawable(drawable)
                    } else {
                        infoIcon.setImageResource(R.drawable.ic_info)
                    }
                    infoIcon.visibility = View.VISIBLE
                    // The message fills formatted_fuel_cost with the view model's unit price per
                    // consumption, in a dialog with a single close button.
                    infoIcon.setOnClickListener {
                        val formattedFuelPrice = getString(R.string.formatted_fuel_cost)
                        val infoMessage =
                            String.format(formattedFuelPrice, consumption.unitPricePerConsumption)
                        val buttonLabel = getString(R.string.Common_Close)
                        showInfoDialog(false, "", infoMessage, false, buttonLabel, "")
                    }
                }
            }
        }
    }

    /**
     * Formats with at most one decimal, grouped and separated per the default locale. For example,
     * 42.37 with "km/h" gives "42.4 km/h" in English; a negative speed shows "-".
     */
    private fun setAverageSpeed(averageSpeedData: AverageSpeedData) {
        val formatter = java.text.NumberFormat.getInstance(Locale.getDefault())
        formatter.maximumFractionDigits = 1
        val value =
            if (averageSpeedData.averageSpeed >= 0) formatter.format(averageSpeedData.averageSpeed) else "-"

        val formattedAverageSpeed =
            String.format("%s %s", value, averageSpeedData.averageSpeedUnit)

        addInfoLine(R.drawable.ic_speed, R.string.label_average_speed, formattedAverageSpeed)
    }

    /**
     * Mileage arrives already formatted and is shown as it is.
     */
    private fun setMilage(milageData: MilageData) {
        addInfoLine(R.drawable.ic_mileage, R.string.label_mileage, milageData.milage)
    }

    /**
     * Inflates one stat row and appends it to groupInfo. For DS the icon is hidden; for Citroen it
     * is tinted with the theme's titlesTextColor; otherwise it is shown untinted.
     */
    private fun addInfoLine(@DrawableRes iconDrawableId: Int, @StringRes labelId: Int, value: String?) {
        val inflater = LayoutInflater.from(context)
        val line = inflater.inflate(R.layout.item_trip_info_refacto, groupInfo, false) as ViewGroup
        val icon = line.findViewById<ImageView>(R.id.icon)
        if (baseFragmentViewModel.isDS) {
            icon.visibility = View.GONE
        } else {
            icon.setImageResource(iconDrawableId)
            if (baseFragmentViewModel.isCitroen) {
                icon.setColorFilter(
                    getColorByAttribute(R.attr.titlesTextColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        (line.findViewById<View>(R.id.txt_label) as TextView).setText(labelId)
        val valueText = line.findViewById<TextView>(R.id.txt_value)
        valueText.text = value
        groupInfo.addView(line)
    }

    /**
     * Follows the same icon and label rules as addInfoLine, but with the fuel-price layout and
     * smaller value text. It returns the row so the caller can update it later.
     */
    private fun initFuelPrice(
        @DrawableRes iconDrawableId: Int,
        @StringRes labelId: Int,
        value: String
    ): ViewGroup {
        val inflater = LayoutInflater.from(context)
        val line = inflater.inflate(R.layout.item_trip_info_fuel_price_refacto, groupInfo, false) as ViewGroup
        val icon = line.findViewById<ImageView>(R.id.icon)
        if (baseFragmentViewModel.isDS) {
            icon.visibility = View.GONE
        } else {
            icon.setImageResource(iconDrawableId)
            if (baseFragmentViewModel.isCitroen) {
                icon.setColorFilter(
                    getColorByAttribute(R.attr.titlesTextColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        (line.findViewById<View>(R.id.txt_label) as TextView).setText(labelId)
        val valueText = line.findViewById<TextView>(R.id.txt_value)
        valueText.text = value
        // setTextAppearance(int) needs API 23; older versions use the overload that takes a
        // context.
        if (UIUtils.hasMarshmallow()) {
            line.findViewById<TextView>(R.id.txt_value)
                .setTextAppearance(R.style.CustomText_Small_Regular)
        } else {
            line.findViewById<TextView>(R.id.txt_value)
                .setTextAppearance(context, R.style.CustomText_Small_Regular)
        }
        groupInfo.addView(line)
        // Lets the user enter the fuel price for this trip
        line.setOnClickListener {
            // Uses a decimal number keyboard. OK passes the raw text, which may be empty, to
            // onValidate; cancel just closes the dialog.
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            AlertDialog.Builder(requireContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> onValidate(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        // The returned row becomes groupCost, whose value updateFuelPrice rewrites after a new
        // price is set.
        return line
    }

    override fun getColorByAttribute(@AttrRes attributeId: Int): Int {
        return UIUtils.getColorByAttribute(context, attributeId)
    }

    /**
     * Expects a LayerDrawable resource; any other drawable makes the cast throw. Only layer 0 is
     * tinted with mapMarkerForeground. The whole drawable is then rendered at its intrinsic size
     * into an ARGB_8888 bitmap, which serves both as a legend image and as a map marker icon.
     */
    private fun createMarkerBitmap(@DrawableRes drawable: Int): Bitmap {
        val dr = ContextCompat.getDrawable(requireContext(), drawable) as LayerDrawable
        val markerBg =
            dr.getDrawable(0)
        markerBg.setColorFilter(
            UIUtils.getColorByAttribute(activity, R.attr.mapMarkerForeground),
            PorterDuff.Mode.SRC_IN
        )
        val bitmap = Bitmap.createBitmap(
            dr.intrinsicWidth,
            dr.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Drawables start with empty bounds, so without this call nothing would be drawn onto the
        // canvas.
        dr.setBounds(0, 0, canvas.width, canvas.height)
        dr.draw(canvas)
        return bitmap
    }


    /**
     * Called once the map from initMapView is ready. For BTA trips it requests the positions,
     * whose result arrives through the observers; otherwise the banner is hidden. It places a
     * marker at each valid end, zooms onto both ends after the map loads, and fills the addresses,
     * asking the view model to decode any that are missing.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        if (baseFragmentViewModel.isTripBOSourceBTA) {
            baseFragmentViewModel.getCarProtocolStrategyTripPosition()
        } else {
            taostView?.visibility = View.GONE
        }
        val bounds = LatLngBounds.Builder()
        val isStartValid = baseFragmentViewModel.isStartCoordinatesValid
        // Missing coordinates would fall back to 0.0, but the validity flags guard each marker
        // block.
        if (isStartValid) {
            val startLat = baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0
            val startLong = baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
            val startLatLng = LatLng(startLat, startLong)
            map?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconStart)).position(startLatLng))
            bounds.include(startLatLng)
        }

        val isEndValid = baseFragmentViewModel.isEndCoordinatesValid
        if (isEndValid) {
            val endlat = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0
            val endLong = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
            val endLatLng = LatLng(endlat, endLong)
            map?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIconEnd)).position(endLatLng))
            bounds.include(endLatLng)
        }
        // Zoom on both ends once, unless the trip path has already zoomed the map
        if (baseFragmentViewModel.isStartCoordinatesValid && baseFragmentViewModel.isEndCoordinatesValid && !baseFragmentViewModel.mapHasBeenZoomed) {
            // The padding is 160 px around the bounds, after MapsUtils adjusts them for a maximum
            // zoom level. Animating waits for onMapLoaded because bounds-based camera updates need
            // the map to have a size. If animating still throws, the error is logged and the
            // animation is retried with 15 px padding. The map holds one loaded callback, so a
            // later one set by the positions handler replaces this one.
            val builtBounds = bounds.build()
            val cameraUpdate =
                CameraUpdateFactory.newLatLngBounds(
                    MapsUtils.adjustBoundsForMaxZoomLevel(
                        builtBounds
                    ),
                    160
                )
            map?.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                override fun onMapLoaded() {
                    try {
                        map?.animateCamera(cameraUpdate)
                    } catch (e: Exception) {
                        Logger.get()
                            .e(
                                javaClass,
                                " ",
                                "onMapReady",
                                "Error animating camera",
                                e
                            )
                        map?.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                MapsUtils.adjustBoundsForMaxZoomLevel(
                                    builtBounds
                                ), 15
                            )
                        )
                    }
                }
            })
        }
        // The stored end address is shown with each comma turned into a line break, so "Street,
        // Town" becomes two lines; the start address keeps its commas. An empty address triggers a
        // decode, whose result reaches setEndAddress or setStartAddress through the observers.
        val endAddress = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.address ?: ""
        if (endAddress.length != 0) {
            txtEndAddress.text = endAddress.replace(",", "\n")
        } else {
            baseFragmentViewModel.decodeEndAddress()
        }
        val startAddress = baseFragmentViewModel.tripBOMyM?.carInfoStart?.address ?: ""
        if (startAddress.length != 0) {
            txtStartAddress.text = startAddress
        } else {
            baseFragmentViewModel.decodeStartAddress()
        }
    }

    /**
     * Hides the banner and, once the map exists, draws all positions as one polyline in
     * colorPrimary. The bounds cover the positions, plus each trip end that is valid and has both
     * coordinates above zero. If any point was collected, mapHasBeenZoomed is set so that
     * onMapReady skips its own endpoint zoom. The camera then animates to the bounds with 160 px
     * padding once the map loads.
     */
    private fun setCarProtocolStrategyGetTripPositionsSuccess(tripPositionBOMYMs: List<TripPositionBOMyM>) {
        taostView?.visibility = View.GONE
        if (map == null) { return }

        val polylineOptions = PolylineOptions()
        val builder = LatLngBounds.Builder()
        var hasPoints = false
        for (pos in tripPositionBOMYMs) {
            val latlng = LatLng(
                pos.latitude.toDouble(),
                pos.longitude.toDouble()
            )
            polylineOptions.add(latlng)
            builder.include(latlng)
            hasPoints = true
        }
        map?.addPolyline(polylineOptions.color(resources.getColor(R.color.colorPrimary)))
        val startLat = baseFragmentViewModel.tripBOMyM?.carInfoStart?.latitude?.toDouble() ?: 0.0
        val startLong = baseFragmentViewModel.tripBOMyM?.carInfoStart?.longitude?.toDouble() ?: 0.0
        if ((baseFragmentViewModel.isStartCoordinatesValid && startLat > 0 && startLong > 0)) {
            builder.include(LatLng(startLat, startLong))
            hasPoints = true
        }
        val endlat = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.latitude?.toDouble() ?: 0.0
        val endLong = baseFragmentViewModel.tripBOMyM?.carInfoEnd?.longitude?.toDouble() ?: 0.0
        if ((baseFragmentViewModel.isEndCoordinatesValid && endlat > 0 && endLong > 0)) {
            builder.include(LatLng(endlat, endLong))
            hasPoints = true
        }
        // LatLngBounds.Builder.build throws when no point was included, hence the early return.
        if (!hasPoints) { return }
        baseFragmentViewModel.mapHasBeenZoomed = true
        val cu = CameraUpdateFactory.newLatLngBounds(
            MapsUtils.adjustBoundsForMaxZoomLevel(
                builder.build()
            ), 160
        )
        map?.setOnMapLoadedCallback { map?.animateCamera(cu) }

    }

    /**
     * Logs the failure and shows the banner with the positions error text; the data passed in is
     * not read.
     */
    private fun setCarProtocolStrategyGetTripPositionsError(tripPositionData: TripPositionsData) {
        Logger.get().e(javaClass, " ", "CarProtocolStrategyGetTripPositionsErrorEvent", "failure")
        taostView?.visibility = View.VISIBLE
        txtToastMessage?.text = getString(R.string.error_trip_positions)
    }

    /**
     * An empty decoded address is ignored. A non-empty one is shown and handed back to the view
     * model's trip provider.
     */
    private fun setStartAddress(startAddress: String) {
        if (startAddress.isNotEmpty()) {
            txtStartAddress.text = startAddress
            baseFragmentViewModel.setTripProviderStartAddress(startAddress)
        }
    }

    private fun setEndAddress(endAddress: String) {
        if (endAddress.isNotEmpty()) {
            txtEndAddress.text = endAddress
            baseFragmentViewModel.setTripProviderEndAddress(endAddress)
        }
    }


    /**
     * Categories are reloaded only on a successful return from the category editor that carries
     * request code 1300.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (SETTINGS_CATEGORY_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            baseFragmentViewModel.reloadCategoryForTrips()
        }
    }


    /**
     * Missing elapsed time counts as 0 h 0 min. The model is the brand name when empty, the model
     * alone for DS, and brand plus model otherwise. The duration for 1 h 5 min is "01", the hour
     * abbreviation, then "05"; for 7 min it is "07" plus the minute abbreviation. The text goes
     * out as plain text through the system share chooser.
     */
    private fun shareTrip(shareData: ShareData) {
        val hours = if (shareData.elapsedTime != null) shareData.elapsedTime?.hours ?: 0L else 0L
        val minutes = if (shareData.elapsedTime != null) shareData.elapsedTime?.minutes ?: 0L else 0L
        val model =
            if (shareData.model.isEmpty()) getString(R.string.brand_name_display) else if (baseFragmentViewModel.isDS) {
                shareData.model
            } else {
                getString(R.string.brand_name_display) + " " + shareData.model
            }

        var duration: String
        if (hours > 0) {
            duration = String.format(
                "%02d%s%02d", hours, getString(R.string.hour_abbreviation),
                minutes
            )
        } else {
            duration = String.format("%02d", minutes)
            duration += getString(R.string.minut_abbreviation)
        }

        val formatter = java.text.NumberFormat.getInstance(Locale.getDefault())
        formatter.maximumFractionDigits = 1
        val avgConsumption =
            if (baseFragmentViewModel.averageConsumption >= 0) formatter.format(baseFragmentViewModel.averageConsumption) else "-"
        // share_trip_text receives, in order: the start date in the system short date format
        // (empty when missing), the model, the distance, the duration, the average consumption
        // with its unit, the "via" text and a store page built from this app's package name.
        val shareTripText = getString(
            R.string.share_trip_text,
            baseFragmentViewModel.tripBOMyM?.carInfoStart?.dateInfo?.time?.let { android.text.format.DateFormat.getDateFormat(context).format(it) } ?: "",
            model,
            getFullDistanceString(shareData.distance, shareData.distanceUnit),
            duration,
            String.format("%s %s", avgConsumption, shareData.averageConsumptionUnit),
            getString(R.string.share_trip_via),
            "http://play.google.com/store/apps/details?id=" + requireContext().packageName
        )
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTripText)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_myCitron))
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.label_myCitron)))
    }


    /**
     * Formats with one decimal, trailing zeros dropped, then appends the unit. For example, 12.34
     * with "km" gives "12.3 km", 5.0 gives "5 km" and a negative distance gives "- km".
     */
    private fun getFullDistanceString(distance: Float, distanceUnit: String): String {
        val shortenedDistanceRepresentation =
            if (distance >= 0) DecimalFormat("#.#").format(distance.toDouble()) else "-"
        return String.format(
            "%s %s",
            shortenedDistanceRepresentation,
            distanceUnit
        )
    }

    /**
     * Asks for confirmation first. Only on Yes does the view model delete the trip, and after that
     * the activity view model is told, in that order.
     */
    private fun deleteTrip() {
        val infoMessage = getString(R.string.label_trip_deletion)
        val actionLabel = getString(R.string.Common_Yes)
        val cancelLabel = getString(R.string.Common_No)
        showInfoDialog(false, "", infoMessage, true, actionLabel, cancelLabel) {
            baseFragmentViewModel.deleteTrip()
            tripDetailActivityViewModel.onTripDeleted()
        }
    }

    /**
     * Public so the fuel-price dialog's OK button can call it. It records the input event, then
     * passes the raw string to the view model.
     */
    fun onValidate(inputValue: String) {
        baseFragmentViewModel.pushClickEvent(
            "DRIVING_TRIPSDETAIL",
            "INPUT_FUEL_COST",
            "SET_FUEL_COST_TRIP",
            ""
        )
        baseFragmentViewModel.setFuelPrice(inputValue)
    }

    /**
     * Rewrites the value of the fuel-price row kept in groupCost, so it needs setConsumption to
     * have created that row. With a trip price per litre, the text is the trip cost with its
     * currency unit followed by the formatted price in brackets, such as "12.5 € (1.8)", and the
     * info icon is hidden. Without one, both parts show "-" with their units.
     */
    private fun updateFuelPrice(fuelData: FuelData) {
        val fuelCost: String
        val tripCost: String

        if ((baseFragmentViewModel.tripBOMyM?.pricePerLiter ?: 0f) > 0) {
            tripCost = fuelData.fuelPriceFormatted
            fuelCost = fuelData.tripCostFormatted + " " + fuelData.priceUnit
            groupCost.findViewById<ImageView>(R.id.icon_info).visibility = View.GONE
        } else {
            fuelCost = "- " + fuelData.priceUnit
            tripCost = "- " + fuelData.fuelPriceUnit
        }
        val formattedFuelCost = String.format("%s (%s)", fuelCost, tripCost)
        (groupCost.findViewById<View>(R.id.txt_value) as TextView).text = formattedFuelCost
    }

    companion object {
        /**
         * Request code matched in onActivityResult for results from the category editor.
         */
        const val SETTINGS_CATEGORY_REQUEST_CODE = 1300

        /**
         * Creates the fragment without arguments; the trip comes from the shared activity view
         * model in onCreate.
         */
        @JvmStatic
        fun newInstance(): TripsDetailsFragment {
            return TripsDetailsFragment()
        }
    }
}
