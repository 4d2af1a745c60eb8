/*
 * Shows the result screen after an assistance submission. Its icon, title, message and button
 * labels are chosen from submissionSharedViewModel.isSubmitSuccess and handed to
 * baseRouteViewModel.initView. updateView runs once in initViews and again each time
 * submitRequestComplete emits, so a new submit result redraws the same page. On success, the first
 * button calls assistance and closes the flow. On failure, the first button resends the incident
 * and the second calls assistance and closes.
 */
package com.peldeto.mym.assistance.view.fragments

import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.view.Event
import com.base.view.fragments.BaseRouteFragment
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.view.viewmodel.EndingFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.peldeto.mym.R as mymR

class EndingFragment : BaseRouteFragment<EndingFragmentViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): EndingFragment {
            return EndingFragment()
        }
    }

    private val submissionSharedViewModel: SubmissionSharedViewModel by sharedViewModel()
    private val phoneUtils: PhoneUtils by inject()

    override fun initViews() {
        super.initViews()
        // Assigned before updateView and the observers, which read baseFragmentViewModel.
        baseFragmentViewModel = getViewModel<EndingFragmentViewModel>()
        updateView()
    }

    private fun updateView() {
        // The success layout passes an empty second label, while the failure layout gives both
        // actions a label.
        if (submissionSharedViewModel.isSubmitSuccess) {
            baseRouteViewModel.initView(
                R.drawable.img_mym_icone_34, getString(mymR.string.assistance_end_title_ok),
                getString(mymR.string.assistance_end_message_ok), getString(mymR.string.DealerCard_ContactCall),
                ""
            )
        } else {
            baseRouteViewModel.initView(
                R.drawable.img_mym_icone_59, getString(mymR.string.assistance_end_title_nok),
                getString(mymR.string.assistance_end_message_nok), getString(mymR.string.Common_Send_Back),
                getString(mymR.string.assistance_end_action_2_nok)
            )
        }
    }

    override fun initObservers() {
        super.initObservers()
        // The emitted Boolean is ignored, and updateView reads isSubmitSuccess afresh.
        submissionSharedViewModel.submitRequestComplete.observe(viewLifecycleOwner, Observer<Boolean> { updateView() })
        // Dialing follows the same rule as the first screen: the number is taken once per event
        // and an empty number is skipped.
        baseFragmentViewModel.assistanceNumber
            .observe(viewLifecycleOwner, Observer<Event<String>> { event ->
                event.getContentIfNotHandled()?.let { phone ->
                    if (phone.isNotEmpty()) phoneUtils.callNumber(phone)
                }
            })
    }

    override fun onClickFirstActionButton() {
        if (submissionSharedViewModel.isSubmitSuccess) {
            baseFragmentViewModel.pushClickEvent(
                "CONTACT_ASSISTANCE_CONFIRMATION_PAGE", "CLICK_CALL_BUTTON",
                "CALL_ASSISTANCE", "")
            // Assistance is called before the flow is closed, in that order.
            baseFragmentViewModel.callAssistance()
            submissionSharedViewModel.closeAssistance()
        } else {
            baseFragmentViewModel.pushClickEvent(
                "CONTACT_ASSISTANCE_ERROR_PAGE",
                "CLICK_RESEND_BUTTON", "OPEN_CONFIRMATION_PAGE", "")
            // The page stays open here. If submitRequestComplete emits afterwards, updateView
            // redraws it for the new outcome.
            submissionSharedViewModel.sendIncident()
        }
    }

    override fun onClickSecondActionButton() {
        // Always logged as an error-page click, since only the failure layout gives this button a
        // label.
        baseFragmentViewModel.pushClickEvent(
            "CONTACT_ASSISTANCE_ERROR_PAGE",
            "CLICK_SKIPANDCALL_BUTTON", "CALL_ASSISTANCE", "")
        baseFragmentViewModel.callAssistance()
        submissionSharedViewModel.closeAssistance()
    }
}
