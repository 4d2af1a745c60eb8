/*
 * Shows a screen where the user picks a reason for skipping an alert, confirms it in a dialog, and
 * sends the skip request through SkipAlertViewModel. onViewCreated gets the view model before it
 * fills the header from the AlertModel and wires the radio group and confirm button. Checking a
 * radio tells the view model which option is checked, and the observed skipOthersReasonFlag shows
 * or hides the free-text field. Confirming maps the checked radio to a sub-status and comment,
 * logs a click event and calls skipAlert. The observed response then either reopens
 * AlertDetailActivity or shows an error.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import com.base.utils.CATEGORY_MAINTENANCE
import com.base.utils.CATEGORY_SECURITY
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.entities.SkipAlertState
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity
import com.peldeto.mym.tmts.view.viewmodel.SkipAlertViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomRadioButton
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Both constructor values have defaults, so the class also gets a no-argument constructor.
 * alertModel supplies the id, category, title and vehicle name used below, and timePassed fills
 * the elapsed-time text.
 */
class SkipAlertFragment(
    private var alertModel: AlertModel = AlertModel(),
    private var timePassed: String? = null
) : BaseFragment<SkipAlertViewModel>() {

    /**
     * subStatus and comment are overwritten by setSkipRequestValues right before each request. If
     * no radio is checked, they keep their previous values, which start empty.
     */
    private var subStatus = ""
    private var comment = ""

    val SKIP_ALERT_CONFIRM_DIALOG_TAG = "skip-alert-confirmation-dialog"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return (inflater.inflate(R.layout.fragment_skip_alert_screen, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before setListeners, since the listeners and initObservers read this field.
        baseFragmentViewModel = getViewModel<SkipAlertViewModel>()
        setUI()
        setListeners()
    }

    private fun setListeners() {

        // Both the checked id and the id of the "others" button go to the view model, which
        // compares them and sets skipOthersReasonFlag.
        requireView().findViewById<RadioGroup>(R.id.skipReasonRadioGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                baseFragmentViewModel.skipReasonOthersSelected(
                    checkedId,
                    requireView().findViewById<CustomRadioButton>(R.id.skip_reason_others).id
                )
            }

        requireView().findViewById<CustomButton>(R.id.skip_confirm_button).setOnClickListener {
            // The skip request is only sent once the user confirms in the dialog
            val callback = object :
                SkipConfirmationDialogFragment.SkipConfirmationClickInterface {
                // The Boolean argument is ignored, so any confirmation sends the request.
                override fun onSkipConfirmClicked(position: Boolean) {
                    callSkipAlertAPI()
                }
            }

            SkipConfirmationDialogFragment(callback).show(
                childFragmentManager,
                SKIP_ALERT_CONFIRM_DIALOG_TAG
            )

        }
    }

    override fun initViews() {

    }

    override fun initObservers() {
        baseFragmentViewModel.apply {
            // Each change of the flag rechecks visibility, and the field's text is cleared on
            // every change.
            skipOthersReasonFlag.observe(viewLifecycleOwner, Observer {
                updateOtherReasonEditVisibility()
            })

            skipAlertResponse.observe(viewLifecycleOwner, Observer {
                manageSkipAlertResponse(it)
            })


        }
    }

    /**
     * The loader is shown first, then the reason is read from the view, then skipAlert is called
     * with the alert id, the fixed status "4" and the computed subStatus and comment. hideLoader
     * runs only when the response observer sees SUCCESS or ERROR.
     */
    fun callSkipAlertAPI() {
        showLoader()
        setSkipRequestValues()
        baseFragmentViewModel.skipAlert(
            alertModel.id,
            "4", subStatus, comment
        )
    }

    /**
     * The radios are tested in order, and the first checked one wins. For example, if skip_reason3
     * is checked, subStatus becomes "6", comment becomes "" and the NO_LIGHT label is logged. Only
     * the "others" option takes its comment from the edit text. If nothing is checked, no field
     * changes and no event is pushed.
     */
    private fun setSkipRequestValues() {
        if (requireView().findViewById<CustomRadioButton>(R.id.skip_reason1).isChecked) {
            subStatus = "3"
            comment = ""

            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_SKIP_CONFIRMATION",
                "LABEL_OPEN_ALERT_SKIP_REASON_BRAND",
                "MY_NOTIFICATIONS_ALERT_SKIP"
            )

        } else if (requireView().findViewById<CustomRadioButton>(R.id.skip_reason2).isChecked) {
            subStatus = "4"
            comment = ""

            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_SKIP_CONFIRMATION",
                "LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA",
                "MY_NOTIFICATIONS_ALERT_SKIP"
            )

        } else if (requireView().findViewById<CustomRadioButton>(R.id.skip_reason3).isChecked) {
            subStatus = "6"
            comment = ""

            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_SKIP_CONFIRMATION",
                "LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT",
                "MY_NOTIFICATIONS_ALERT_SKIP"
            )

        } else if (requireView().findViewById<CustomRadioButton>(R.id.skip_reason4).isChecked) {
            subStatus = "10"
            comment = ""

            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_SKIP_CONFIRMATION",
                "LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER",
                "MY_NOTIFICATIONS_ALERT_SKIP"
            )

        } else if (requireView().findViewById<CustomRadioButton>(R.id.skip_reason_others).isChecked) {
            subStatus = "5"
            comment =
                requireView().findViewById<CustomEditText>(R.id.skip_reason_others_edtTxt).text.toString()

            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_SKIP_CONFIRMATION",
                "LABEL_OPEN_ALERT_SKIP_REASON_OTHER",
                "MY_NOTIFICATIONS_ALERT_SKIP"
            )
        }
    }

    /**
     * A SUCCESS state counts only when the message equals "UPDATED". A null message becomes the
     * text "null" through toString and goes to the generic -999 error. Any other state is ignored.
     */
    private fun manageSkipAlertResponse(resultEvent: SkipAlert) {
        if (resultEvent.state == SkipAlertState.SUCCESS) {
            hideLoader()
            if (resultEvent.skipAlertResponse?.message.toString()
                    .contentEquals("UPDATED")
            ) {

                val intent = Intent(
                    requireContext(),
                    AlertDetailActivity::class.java
                )
                // Only the fragment's own alertModel is changed here.
                alertModel.subStatus = "UPDATED"
                intent.putExtra("ALERT_ID", alertModel.id)
                intent.putExtra("REFRESH_DATA", true)
                // With CLEAR_TOP, if an AlertDetailActivity is already in the task, the activities
                // above it are removed instead of stacking a new copy. The host activity is then
                // finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.startActivity(intent)
                activity?.finish()
            } else {
                showError(
                    getString(R.string.Common_Error),
                    getErrorMessageByCode(-999)
                )
            }
        } else if (resultEvent.state == SkipAlertState.ERROR) {
            hideLoader()
            val title = getString(R.string.Common_Error)
            // errorCode is converted with toInt, so it must be numeric. When skipAlertFailure or
            // its errorCode is null, errorMessage stays null and is still passed to showError.
            val errorMessage = resultEvent.skipAlertFailure?.errorCode?.let {

                getErrorMessageByCode(it.toInt())
            }
            showError(title, errorMessage)
        }
    }

    /**
     * Both branches empty the field, so toggling away from "others" and back discards any typed
     * comment. A null flag value counts as hidden.
     */
    private fun updateOtherReasonEditVisibility() {
        if (baseFragmentViewModel.skipOthersReasonFlag.value == true) {
            requireView().findViewById<CustomEditText>(R.id.skip_reason_others_edtTxt)
                .setText("")
            requireView().findViewById<CustomEditText>(R.id.skip_reason_others_edtTxt).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<CustomEditText>(R.id.skip_reason_others_edtTxt)
                .setText("")
            requireView().findViewById<CustomEditText>(R.id.skip_reason_others_edtTxt).visibility =
                View.GONE
        }
    }

    private fun setUI() {

        // The MyBrand string is inserted into both the message and the first reason label.
        requireView().findViewById<CustomTextView>(R.id.skip_alert_message).text =
            getString(
                R.string.TmtsSkipAlert_Message,
                getString(R.string.MyBrand)
            )
        requireView().findViewById<CustomRadioButton>(R.id.skip_reason1).text = getString(
            R.string.TmtsSkipAlert_ReasonBrand,
            getString(R.string.MyBrand)
        )
        // Illustration depends on the alert category
        when (alertModel.categoryCode) {
            // Only these two categories change the image. Any other category keeps the layout's
            // default drawable.
            CATEGORY_MAINTENANCE -> requireView().findViewById<ImageView>(R.id.skip_alert_img)
                .setImageResource(
                    R.drawable.ic_alert_error
                )
            CATEGORY_SECURITY -> {
                requireView().findViewById<ImageView>(R.id.skip_alert_img).setImageResource(
                    R.drawable.ic_alert_road
                )
            }
        }

        requireView().findViewById<CustomTextView>(R.id.skip_title).text = alertModel.titleTranslation
        // timePassed may be null, and it is passed to the format string as it is.
        requireView().findViewById<CustomTextView>(R.id.skip_time).text =
            getString(R.string.alert_detail_time_in_min, timePassed)
        // The vehicle name is wrapped with a leading space and parentheses, e.g. "Model" becomes "
        // (Model)".
        requireView().findViewById<CustomTextView>(R.id.skip_vin_model_name).text = " ("+alertModel.vehicleName+")"

    }
}
