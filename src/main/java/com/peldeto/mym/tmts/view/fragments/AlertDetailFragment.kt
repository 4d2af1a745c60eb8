/*
 * Shows a single alert on a detail screen and sends the user on to booking, appointment details or
 * skipping the alert. On each resume the fragment shows a loader and asks AlertDetailViewModel for
 * the alert. The alertObject observer then hides the loader, stores the result in alertObj and
 * calls updateUI, which picks the layout from the alert status. The make-appointment button and
 * the dealer link both go through callAppointmentDealer, whose route depends on
 * MoreOptionsDialogViewModel flags and the alert status. A skip event on the activity-scoped
 * AlertDetailSharedViewModel opens SkipAlertActivity with the stored alert, so both actions read
 * alertObj after it has been loaded.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.base.utils.CATEGORY_MAINTENANCE
import com.base.utils.CATEGORY_SECURITY
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentDetailsActivity
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.view.activities.SkipAlertActivity
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailViewModel
import com.peldeto.mym.tmts.view.viewmodel.MoreOptionsDialogViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Shows one alert and switches its layout by alert status. The constructor values are kept only in
 * fields, so a fragment rebuilt by the system through the no-argument constructor does not get
 * them; its activity then replaces it with one built from the intent.
 */
class AlertDetailFragment(var alertId: String? = null, var refreshData: Boolean? = null) : BaseFragment<AlertDetailViewModel>() {
    /**
     * Shared with other fragments of the same activity; its skipOptionClicked event is what opens
     * the skip screen from here.
     */
    private val alertDetailSharedViewModel: AlertDetailSharedViewModel by sharedViewModel()
    private val spannableUtils: SpannableUtils by inject()
    /**
     * Set only by the alertObject observer; updateUI, callSkipAlertActivity and
     * callAppointmentDealer all read it afterwards.
     */
    private lateinit var alertObj: AlertModel
    /**
     * Assigned in onViewCreated and used for the appointment-tool flags, dealer data and
     * appointment lookup in updateUI and callAppointmentDealer.
     */
    private lateinit var moreOptionsDialogViewModel: MoreOptionsDialogViewModel
    /**
     * Tag under which the options dialog is added to childFragmentManager.
     */
    private val MORE_OPTIONS_MENU_TAG = "more-options-menu"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_alert_detail_screen, container, false)
    }

    override fun initViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAlertOptionsUnderline()
        setListeners()
        // Both view models are fetched after the listeners are attached; this works because the
        // listeners read them only when tapped.
        baseFragmentViewModel = getViewModel<AlertDetailViewModel>()
        moreOptionsDialogViewModel = getViewModel()
        // The status group starts hidden; updateUI shows it only for status "3" or "4".
        requireView().findViewById<Group>(R.id.group).visibility = View.GONE
    }

    private fun setListeners() {
        // Opens the options dialog as a child fragment and records an analytics click for it.
        requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).setOnClickListener {
            val moreOptionsDialogFragment = MoreOptionsDialogFragment()
            moreOptionsDialogFragment.show(childFragmentManager, MORE_OPTIONS_MENU_TAG)
            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_OPTIONS",
                "LABEL_OPEN_ALERT_OPTIONS",
                "MY_NOTIFICATIONS_ALERT_DETAIL"
            )
        }
        requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).setOnClickListener {
            callAppointmentDealer()
        }
    }

    private fun setAlertOptionsUnderline() {
        // ORs in the underline flag so the paint flags already on the text view are kept.
        requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).paintFlags = requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initObservers() {
        alertDetailSharedViewModel.skipOptionClicked.observe(this, Observer {
            val eventSkip = it.getContentIfNotHandled()
            // The skip screen opens only when the event content is non-null and true.
            if (eventSkip != null && eventSkip) {
                callSkipAlertActivity()
            }
        })
        baseFragmentViewModel.alertObject.observe(this, Observer {
            hideLoader()
            // An alert with an empty id closes the hosting activity instead of being rendered. Any
            // other result shows the two controls that onResume may have hidden, then redraws the
            // screen.
            if (it?.id == "") {
                activity?.finish()
            } else {
                requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).visibility =
                    View.VISIBLE
                alertObj = it
                updateUI()
            }
        })
    }

    private fun callSkipAlertActivity() {
        baseFragmentViewModel.pushOpenScreenEvent(
            "MY_NOTIFICATIONS_ALERT_SKIP",
            "USER_PROFILE"
        )
        // The loaded alert is passed whole under ALERT_OBJ.
        val callSkipActivityIntent = Intent(requireContext(), SkipAlertActivity::class.java)
        callSkipActivityIntent.putExtra("ALERT_OBJ", alertObj)
        requireContext().startActivity(
            callSkipActivityIntent
        )
    }

    private fun updateUI() {
        requireView().findViewById<CustomTextView>(R.id.alert_detail_title).text = alertObj.titleTranslation
        requireView().findViewById<CustomTextView>(R.id.alert_detail_content).text = alertObj.description
        requireView().findViewById<CustomTextView>(R.id.alert_detail_time).text =
            getString(R.string.alert_detail_time_in_min, baseFragmentViewModel.getElapsedAlertTime(alertObj.createdTime))
        // The vehicle name is shown in parentheses with a leading space, so it reads as a suffix
        // to the preceding text.
        requireView().findViewById<CustomTextView>(R.id.alert_vin_short_name).text = " (${alertObj.vehicleName})"
        // Only the security and maintenance categories set an icon; other categories keep whatever
        // image the layout provides.
        if (alertObj.categoryCode == CATEGORY_SECURITY) {
            requireView().findViewById<ImageView>(R.id.alert_detail_category_img).setImageResource(R.drawable.ic_fix_your_car)
        } else if (alertObj.categoryCode == CATEGORY_MAINTENANCE) {
            requireView().findViewById<ImageView>(R.id.alert_detail_category_img).setImageResource(R.drawable.ic_fix_your_service)
        }
        //for appointment booked
        if (alertObj.status == "4") {
            requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.alert_detail_status_img).setImageResource(R.drawable.ic_check_circle)
            requireView().findViewById<CustomTextView>(R.id.alert_detail_status_txt).text =
                getText(R.string.alert_detail_appointment_booked_txt)
            requireView().findViewById<CustomTextView>(R.id.alert_detail_status_txt).setTextColor(resources.getColor(R.color.color_green_status))

            // The clickable phrase is appended after a space, and the same phrase is passed again
            // so createCallAppointmentString gets both the full text and the part the span belongs
            // to.
            val contentText = "${resources.getString(R.string.alert_detail_appointment_call_dealership_txt)} ${getText(R.string.contact_your_dealer)}"
            val spannableString: SpannableString = spannableUtils.createCallAppointmentString(contentText, getText(R.string.contact_your_dealer).toString(),
                object :  ClickableSpan() {
                    override fun onClick(widget: View) {
                        baseFragmentViewModel.pushClickEvent(
                            "MY_NOTIFICATIONS", "CLICK_ALERT_DEALER_BOOKING_TOOL",
                            "LABEL_OPEN_ALERT_DEALER", ""
                        )
                        // A tap on the dealer phrase takes the same route as the make-appointment
                        // button.
                        callAppointmentDealer()
                    }
                })
            requireView().findViewById<CustomTextView>(R.id.alert_detail_dealership_appointment).text = spannableString
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
            // shows but does not react.
            requireView().findViewById<CustomTextView>(R.id.alert_detail_dealership_appointment).movementMethod = LinkMovementMethod.getInstance()
        } else if (alertObj.status == "3") { // FOR Appointment proposal
            requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.alert_detail_status_img)
                .setImageResource(R.drawable.ic_star)
            requireView().findViewById<CustomTextView>(R.id.alert_detail_status_txt).text =
                getText(R.string.alert_detail_appointment_proposal_text)
            requireView().findViewById<CustomTextView>(R.id.alert_detail_dealer_detail).text =
                alertObj.dealerName
            requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).visibility =
                View.GONE
            // In the proposal state the button is relabelled to view the appointment, and
            // callAppointmentDealer sends status "3" to the details screen.
            requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).text =
                getText(R.string.alert_detail_appointment_view_appointment_btn_txt)

            // Get Date in MMM DD, YYYY format
            if ("${alertObj.appointmentDate}".isNotBlank() && "${alertObj.appointmentDate}" != "null") {
                // A string template turns a null date into the text "null", which the check above
                // excludes along with blank values. The stored value is read as year-month-day and
                // shown as abbreviated month, day and year in the device locale.
                requireView().findViewById<CustomTextView>(R.id.alert_detail_appointment_date).text =
                    SimpleDateFormat(
                        "MMM dd, yyyy",
                        Locale.getDefault()
                    ).format(
                        SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.getDefault()
                        ).parse("${alertObj.appointmentDate}")!!
                    )
                // The date parses to local midnight, so on the appointment day itself it is
                // already before now and the button is hidden.
                if (SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("${alertObj.appointmentDate}")!!
                        .before(Date())) {
                    requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                        View.GONE
                }
            }

            // Appointment details stay visible only for a native appointment with a known id
            if (alertObj.dealerAppointmentId.isNullOrBlank() || !moreOptionsDialogViewModel.isPrdvNative()) {
                // This check runs last, so it hides the button even when the date check kept it
                // visible.
                requireView().findViewById<CustomTextView>(R.id.alert_detail_dealership_appointment).visibility =
                    View.GONE
                requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                    View.GONE
                requireView().findViewById<CustomTextView>(R.id.alert_detail_dealer_detail).visibility =
                    View.GONE
                requireView().findViewById<CustomTextView>(R.id.alert_detail_appointment_date).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Routes by appointment tool. Nothing happens when isPrdvActive is false, and a non-native
     * tool opens a web view keyed by idRendezVous. A native tool opens the appointment details for
     * status "3" and the booking screen for any other status.
     */
    private fun callAppointmentDealer() {
        if (moreOptionsDialogViewModel.isPrdvActive()) {
            if (moreOptionsDialogViewModel.isPrdvNative()) {
                if (alertObj.status == "3") {
                    if ("${alertObj.dealerAppointmentId}".length > 0) {
                        // The lookup uses the user's email, the vehicle vin and the appointment
                        // id. When it returns null, no screen opens but both analytics events are
                        // still sent.
                        val appDetails = moreOptionsDialogViewModel.getDealerObjByAppointmentId(getUserEmail(), alertObj.vin, "${alertObj.dealerAppointmentId}")
                        appDetails?.let {
                            DealerAppointmentDetailsActivity.launchActivity(this.activity, it, false)
                        }
                        baseFragmentViewModel.pushClickEvent(
                            "MY_NOTIFICATIONS", "CLICK_ALERT_DEALER", "LABEL_OPEN_ALERT_APPOINTMENT_BOOKED_DETAIL", ""
                        )
                        baseFragmentViewModel.pushOpenScreenEvent(
                            "MY_NOTIFICATIONS_ALERT_DETAIL", "USER_PROFILE"
                        )
                    }
                } else {
                    baseFragmentViewModel.pushClickEvent(
                        "MY_NOTIFICATIONS", "CLICK_ALERT_DEALER", "LABEL_OPEN_ALERT_DEALER", ""
                    )
                    // With no stored dealer, the booking screen gets only the alert id, the
                    // category and the rendezvous id. Otherwise it also gets the dealer, its
                    // operations and EXTRA_ISDEVIS set to false.
                    if (moreOptionsDialogViewModel.isDealerListEmpty()) {
                        val dealerAppointmentActivity =
                            Intent(requireContext(), DealerAppointmentActivity::class.java)
                        dealerAppointmentActivity.putExtra("ALERT_ID", alertId)
                        alertObj?.categoryCode?.let {
                            dealerAppointmentActivity.putExtra("EXTRA_ALERT_CATEGORY", it)
                        }
                        alertObj?.idRendezVous?.let {
                            dealerAppointmentActivity.putExtra("EXTRA_ID_RDV_LEADS", it)
                        }
                        startActivity(dealerAppointmentActivity)
                    } else {
                        val dealerAppointmentActivity =
                            Intent(requireContext(), DealerAppointmentActivity::class.java)
                        dealerAppointmentActivity.putExtra("EXTRA_PDV", moreOptionsDialogViewModel.getDealerBO())
                        alertObj?.categoryCode?.let {
                            dealerAppointmentActivity.putExtra("EXTRA_ALERT_CATEGORY", it)
                        }
                        alertObj?.idRendezVous?.let {
                            dealerAppointmentActivity.putExtra("EXTRA_ID_RDV_LEADS", it)
                        }

                        // The cast requires getOperationBO to return a java.util.ArrayList of
                        // Parcelable items; any other list type throws ClassCastException here.
                        dealerAppointmentActivity.putParcelableArrayListExtra(
                            "EXTRA_OPERATIONS",
                            moreOptionsDialogViewModel.getOperationBO() as java.util.ArrayList<out Parcelable>
                        )
                        dealerAppointmentActivity.putExtra(
                            "ALERT_ID",
                            alertId
                        )
                        dealerAppointmentActivity.putExtra("EXTRA_ISDEVIS", false)
                        startActivity(dealerAppointmentActivity)
                    }

                }
            } else {
                WebviewAppointmentActivity.launchActivity(context, "${alertObj.idRendezVous}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With refreshData true, the button and the options link stay hidden until the observer
        // receives a non-empty alert and shows them again.
        if (refreshData == true) {
            requireView().findViewById<CustomButton>(R.id.alert_detail_make_appointment_btn).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.id.alert_detail_more_options).visibility =
                View.GONE
        }
        // The loader is hidden by the alertObject observer. Because the request repeats on every
        // resume, coming back from the booking or skip screens reloads the alert and redraws the
        // status.
        showLoader()
        baseFragmentViewModel.getAlertObject(alertId, refreshData)
    }
}
