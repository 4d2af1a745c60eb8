/*
 * Shows a charging status as one text line and a tinted icon, using a view model resolved through
 * Koin. initViews creates the view model and requests the charging state. Three observers on that
 * view model then write to the same text view, so the last event delivered decides the text. The
 * charging-state observer can call getLRRTime or checkIsPlugged, whose results arrive through the
 * time and plug observers. An update flag on a shared view model triggers a fresh state request.
 */
package com.peldeto.mym.lev.view.fragments

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.base.domain.entities.LRRChargingStateMYM
import com.base.domain.entities.LRRTimeMYM
import com.base.utils.get12HoursFormat
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.lev.R
import com.peldeto.mym.lev.framework.di.dataLevModules
import com.peldeto.mym.lev.framework.di.domainChargingStatusModules
import com.peldeto.mym.lev.framework.di.vmChargingStatusModules
import com.peldeto.mym.lev.view.viewmodels.ChargingStatusViewModel
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChargingStatusFragment : BaseFragment<ChargingStatusViewModel>() {

    /**
     * Lazy with no synchronization, so it must only be read from one thread; here that is
     * initObservers.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MainTabSharedViewModel>()
    }

    override fun getModulesList() =
        listOf(vmChargingStatusModules, domainChargingStatusModules, dataLevModules)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.layout_fragment_tab_home_remote_lev_charging,container,false)

    override fun initObservers() {
        // Skips already-handled events. A null time falls back to the text explaining why charging
        // is not happening.
        baseFragmentViewModel.lrrTimeMYM.observe(viewLifecycleOwner,  {event ->
            if(!event.hasBeenHandled) {
                val lrrTime = event.getContentIfNotHandled()
                if(lrrTime != null) {
                    // For example, hours 14 and minutes 5 give "14:05", which getTime passes
                    // through get12HoursFormat when the device is not set to 24-hour time.
                    val formattedTime = getTime(lrrTime)
                    requireView().findViewById<TextView>(R.id.txt_charging_info).text =
                        getString(R.string.txt_charging_time, formattedTime)
                }else {
                    requireView().findViewById<TextView>(R.id.txt_charging_info).text = getString(R.string
                        .txt_why_not_charging)
                }
            }
        })
        // Unlike the other view-model observers, this one does not check hasBeenHandled, so the
        // icon is tinted baby_blue_dark even when the event's content was already consumed and the
        // text is left unchanged.
        baseFragmentViewModel.isPlugged.observe(viewLifecycleOwner, { event ->
            val isPlugged = event.getContentIfNotHandled()
            if (isPlugged != null) {
                requireView().findViewById<TextView>(R.id.txt_charging_info).text = if (isPlugged) {
                    getString(R.string.txt_plugged)
                } else {
                    getString(R.string.txt_unplugged)
                }
            }
            setImageColor(requireContext(), requireView().findViewById(R.id.img_charging), R.color.baby_blue_dark)
        })
        // The lrrChargingStateMYM observer resets the icon to blue_main and clears its animation
        // before each state, so INPROGRESS is the only state that leaves it orange. UNKNOWN and
        // STOPPED hand off to getLRRTime, and DISCONNECTED hands off to checkIsPlugged, so their text
        // comes from the other observers.
        baseFragmentViewModel.lrrChargingStateMYM.observe(viewLifecycleOwner, { event ->

            if (!event.hasBeenHandled) {
                val chargingStateMYM = event.getContentIfNotHandled()
                val txtChargingInfo = requireView().findViewById<TextView>(R.id.txt_charging_info)
                val img = requireView().findViewById<ImageView>(R.id.img_charging)
                img.clearAnimation()
                setImageColor(requireContext(), img, R.color.blue_main)
                if (chargingStateMYM != null) {
                    when (chargingStateMYM) {
                        LRRChargingStateMYM.FAILURE -> {
                            txtChargingInfo.text = getString(R.string.txt_why_not_charging)
                        }
                        LRRChargingStateMYM.UNKNOWN -> {
                            baseFragmentViewModel.getLRRTime()
                        }
                        LRRChargingStateMYM.DISCONNECTED -> {
                            baseFragmentViewModel.checkIsPlugged()
                        }
                        LRRChargingStateMYM.FINISHED -> {
                            txtChargingInfo.text = getString(R.string.txt_finished)
                        }
                        LRRChargingStateMYM.INPROGRESS -> {
                            txtChargingInfo.text = getString(R.string.txt_charging)
                            setImageColor(
                                requireContext(),
                                requireView().findViewById(R.id.img_charging),
                                R.color.orange_primary
                            )

                        }
                        LRRChargingStateMYM.STOPPED -> {
                            baseFragmentViewModel.getLRRTime()
                        }
                    }
                } else {
                    // A null state is shown the same way as FAILURE.
                    txtChargingInfo.text = getString(R.string.txt_why_not_charging)
                }
            }
        })

        mainTabSharedViewModel.isUpdateLevFeature.observe(viewLifecycleOwner, { event ->
            val isUpdate = event.getContentIfNotHandled()
            // Only a true value refreshes the state; false and already-consumed events are
            // ignored.
            if (isUpdate != null && isUpdate) {
                baseFragmentViewModel.checkForChargingState()
            }
        })
    }

    private fun getTime(lRRTimeMYM: LRRTimeMYM): String {
        // With %02d, single-digit hours and minutes are zero-padded, so the string always has the
        // HH:MM shape.
        val time = String.format(Locale.getDefault(), "%02d:%02d", lRRTimeMYM.hours, lRRTimeMYM.minutes)
        return if (!DateFormat.is24HourFormat(context)) {
            time.get12HoursFormat()
        } else {
            time
        }
    }

    override fun initViews() {
        // initObservers reads baseFragmentViewModel, so this assignment has to happen before the
        // observers are registered.
        baseFragmentViewModel = getViewModel()
        // Starts the chain: the resulting state event drives the other requests and observers.
        baseFragmentViewModel.checkForChargingState()
    }

    /**
     * Tints the ImageView's current drawable in place and sets it back on the view. The color
     * comes from a resource id resolved against the given context.
     */
    private fun setImageColor(context: Context, img: ImageView, identifiant: Int) {
        val drawable = img.drawable
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, identifiant))
        img.setImageDrawable(drawable)
    }

}
