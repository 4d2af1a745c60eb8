/*
 * Shows the opening assistance screen, with one button that moves on to the map step and one that
 * asks for the assistance number. The route view model's message is filled in with a phone string
 * when the screen is built. Three observers then drive the screen. The raise-request visibility
 * flag either triggers an enabled check or hides the first button. A false enabled flag disables
 * that button. A non-empty assistance number dials out. Each click pushes a click event with four
 * strings before acting.
 */
package com.peldeto.mym.assistance.view.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.utils.disableButtonValidate
import com.base.view.Event
import com.base.view.fragments.BaseRouteFragment
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.view.viewmodel.BeginFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Fragment for the first assistance step, typed to BeginFragmentViewModel through
 * BaseRouteFragment.
 */
class BeginFragment : BaseRouteFragment<BeginFragmentViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(
            idIcon: Int,
            title: String,
            message: String,
            action1Label: String,
            action2Label: String
        ): BeginFragment {
            // The argument keys are plain string literals, so anything reading these arguments
            // must use exactly the same spelling.
            val fragment = BeginFragment()
            val args = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            fragment.arguments = args
            return fragment
        }
    }

    private val submissionSharedViewModel: SubmissionSharedViewModel by sharedViewModel()
    private val phoneUtils: PhoneUtils by inject()

    override fun initViews() {
        super.initViews()
        // The view model is assigned only after the base views are initialised, and every later
        // use of baseFragmentViewModel depends on this assignment.
        baseFragmentViewModel = getViewModel<BeginFragmentViewModel>()
        // When no route parameters are set yet, the message is left as it is.
        val params = baseRouteViewModel.baseRouteViewParam.value
        params?.let {
            // The message is a format string taking the string resource as its single argument
            baseRouteViewModel.updateMessage(
                String.format(
                    it.messageStr,
                    getString(R.string.assistance_end_message_phone)
                )
            )
        }
    }

    override fun initObservers() {
        super.initObservers()
        // A shown button has its enabled state rechecked, which can feed the enabled observer
        // below. A hidden flag hides the first action button instead.
        baseFragmentViewModel.isRaiseRequestButtonShown
            .observe(viewLifecycleOwner, Observer<Boolean> { isActive ->
                if (isActive) baseFragmentViewModel.checkRaiseRequestButtonEnabled()
                else baseRouteViewModel.hideFirstActionButton()
            })

        // Only a false value acts here. A true value leaves the button as it is.
        baseFragmentViewModel.isRaiseRequestButtonEnabled.observe(
            viewLifecycleOwner,
            Observer<Boolean> { isActive ->
                if (!isActive) firstActionButton.disableButtonValidate()
            })

        // The number is read through getContentIfNotHandled, and an empty string places no call.
        baseFragmentViewModel.assistanceNumber
            .observe(viewLifecycleOwner, Observer<Event<String>> { event ->
                event.getContentIfNotHandled()?.let { phone ->
                    if (phone.isNotEmpty()) phoneUtils.callNumber(phone)
                }
            })
    }

    override fun onClickFirstActionButton() {
        baseFragmentViewModel.pushClickEvent(
            "CONTACT_ASSISTANCE", "CLICK_FORM_BUTTON", "OPEN_LOCATION_MAP", "")
        // The event is pushed before navigation, so it is recorded even though this screen is then
        // left.
        submissionSharedViewModel.gotoMapPage()
    }

    override fun onClickSecondActionButton() {
        baseFragmentViewModel.pushClickEvent(
            "CONTACT_ASSISTANCE", "CLICK_PHONE_BUTTON", "CALL_ASSISTANCE", "")
        // This click dials nothing directly. The only dialing in this fragment is in the
        // assistanceNumber observer.
        baseFragmentViewModel.callAssistance()
    }
}
