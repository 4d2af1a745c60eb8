/*
 * Shows a swipeable card with a destination address, fed by the view model's LiveData. initViews
 * sets up the view model and calls getSelectedCar and carLocation on it. initObservers keeps the
 * latest car in selectedCar and passes each new destination to refreshData. refreshData either
 * fills the card and wires its tap and swipe handlers, or reports expiry. The listener set in
 * onActivityCreated receives both the dismissal and the expiry callbacks.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.UserCarMYM
import com.base.utils.MapUtils
import com.base.view.LastMileGuidanceFragmentListener
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.animation.SwipeDismissTouchListener
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.domainLastMileGuidanceModules
import com.peldeto.mym.vehicle.framework.di.vmLastMileGuidanceModules
import com.peldeto.mym.vehicle.view.viewmodel.LastMileGuidanceFragmentViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LastMileGuidanceFragment : BaseFragment<LastMileGuidanceFragmentViewModel>() {

    private val mapUtils: MapUtils by inject()

    private lateinit var mListener: LastMileGuidanceFragmentListener
    private lateinit var view: ViewGroup
    /**
     * First child of the inflated root; it takes the tap and swipe handlers and is removed from
     * the root when swiped away.
     */
    private lateinit var group_content: ViewGroup
    /**
     * Assigned only by the selectedCar observer; it must be set before onDismiss runs, since
     * reading an unassigned lateinit throws.
     */
    private lateinit var selectedCar : UserCarMYM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_lastmileguidancerefacto, container, false) as ViewGroup
        // Assumes the layout root's first child is a ViewGroup; otherwise the cast throws.
        group_content = view.getChildAt(0) as ViewGroup
        return view
    }

    // The listener is the parent fragment if there is one, otherwise the hosting activity
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each failed cast is rethrown with a message naming the parent's tag or the activity's
        // class.
        parentFragment?.let {
            try {
                mListener = it as LastMileGuidanceFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(it.tag.toString() + "must implement LastMileGuidanceFragmentListener")
            }

        } ?: run {
            try {
                mListener = activity as LastMileGuidanceFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    activity?.localClassName
                        .toString() + " must implement LastMileGuidanceFragmentListener"
                )
            }

        }
    }

    override fun getModulesList(): List<org.koin.core.module.Module> {
        return listOf(
            vmLastMileGuidanceModules,
            domainLastMileGuidanceModules
        )
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
        // The null check lets layouts without this view pass; the tint is applied only when isDS
        // returns false.
        if(requireView().findViewById<ImageView>(R.id.last_mile_guidance_image_picto) != null && !baseFragmentViewModel.isDS()) {
            requireView().findViewById<ImageView>(R.id.last_mile_guidance_image_picto).background.setColorFilter(
                PorterDuffColorFilter(ContextCompat.getColor(requireContext(), 2131099977), android.graphics.PorterDuff.Mode.SRC_IN))
        }

        baseFragmentViewModel.getSelectedCar()
        baseFragmentViewModel.carLocation()
    }

    override fun initObservers() {

        baseFragmentViewModel.selectedCar.observe(viewLifecycleOwner, Observer { userCar ->
            userCar?.let { selectedCar = it }
        })

        // refreshData runs only when getContentIfNotHandled yields non-null content.
        baseFragmentViewModel.destinationBOMYM.observe(viewLifecycleOwner, Observer { eventDestinationBO ->
            eventDestinationBO.getContentIfNotHandled()?.let { destinationBO ->
                refreshData(destinationBO)
            }
        })
    }

    private fun refreshData(destinationBO: LocationBOMYM) {
        // checkDisplayed chooses between showing the card and reporting it expired.
        if (baseFragmentViewModel.checkDisplayed()) {
            val txtBottomLeft = requireView().findViewById<CustomTextView>(R.id.last_mile_guidance_txt_address)
            txtBottomLeft.text = destinationBO.address


            // Tapping the card and tapping the navigate button do the same thing: they pass
            // Float.MAX_VALUE coordinates and the address (an empty string if null) to mapUtils,
            // then log the same click event.
            group_content.setOnClickListener {
                mapUtils.launchGoogleMapsForNavigationWalking(
                    Float.MAX_VALUE.toDouble(),
                    Float.MAX_VALUE.toDouble(),
                    destinationBO.address.orEmpty()
                )
                baseFragmentViewModel.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "")
            }

            val button = requireView().findViewById<CustomTextView>(R.id.last_mile_guidance_btn_navigate)
            button.setOnClickListener{
                    mapUtils.launchGoogleMapsForNavigationWalking(
                        Float.MAX_VALUE.toDouble(),
                        Float.MAX_VALUE.toDouble(),
                        destinationBO.address.orEmpty()
                    )
                baseFragmentViewModel.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "")
                }

            // The swipe listener is built on the root view; canDismiss returns true, so every
            // swipe on the card may dismiss it.
            group_content.setOnTouchListener( SwipeDismissTouchListener(view, null, object : SwipeDismissTouchListener.DismissCallbacks{
                override fun canDismiss(token: Any?): Boolean {
                    return true
                }

                override fun onDismiss(view: View?, token: Any) {

                    // The qualified this is needed because onDismiss's own parameter is also named
                    // view and shadows the fragment field.
                    this@LastMileGuidanceFragment.view.removeView(group_content)

                    // The swipe is recorded under the car's VIN and the destination date in
                    // milliseconds, or null when there is no date.
                    baseFragmentViewModel.addSwipeData(selectedCar.vin, destinationBO.date?.time)

                    // The handler given to the listener calls clearCheckDisplay with the same VIN
                    // and time key that addSwipeData stored.
                    mListener.onLastMileGuidanceCardDismissed(
                        View.OnClickListener {
                            baseFragmentViewModel.clearCheckDisplay(selectedCar.vin, destinationBO.date?.time)
                        }
                    )
                }

            }   ))

        } else {
            // The card is not filled, and the listener is told it expired.
            mListener.onLastMileGuidanceCardExpired()
        }
    }

    companion object {
        /**
         * Lets Java callers use LastMileGuidanceFragment.newInstance() without a Companion
         * reference.
         */
        @JvmStatic
        fun newInstance() = LastMileGuidanceFragment()
    }
}
