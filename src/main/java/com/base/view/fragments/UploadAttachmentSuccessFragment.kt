/*
 * Shows the confirmation screen after a contact-form submission and reports the outcome to the
 * activity-scoped view model. On view creation it sends a screen-open event. initViews builds a
 * message with the user's e-mail coloured, and shows or hides that message depending on where the
 * contact form was opened from. The OK button raises the creation-success event on the shared view
 * model, so the hosting activity decides what happens next.
 */
package com.base.view.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.UploadAttachmentSuccessViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UploadAttachmentSuccessFragment : BaseFragment<UploadAttachmentSuccessViewModel>() {
    /**
     * Obtained from the activity scope through Koin, so it is the same instance the hosting
     * activity and sibling fragments use. Lazy initialisation without locking assumes it is first
     * read on the main thread.
     */
    private val sharedViewModel: ContactSupportActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<ContactSupportActivityViewModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, so returning to this fragment from the back stack sends the
        // event again.
        sharedViewModel.pushOpenScreenEvent("CONTACT_FORM_SUCCESS", "")
        return inflater.inflate(R.layout.fragment_upload_attachment_success_refacto, container, false) as ViewGroup
    }

    override fun initObservers() {}

    override fun initViews() {
        // Must be assigned before the getContactFrom call below reads it.
        baseFragmentViewModel = getViewModel<UploadAttachmentSuccessViewModel>()
        val register: CustomTextView = requireView().findViewById(R.id.btn_ok)
        register.isEnabled = true
        // A null e-mail becomes empty, so the highlight span below covers zero characters.
        val user = getUserEmail().orEmpty()
        val callback: String =
            getString(R.string.RLC_ContactForm_ConfirmationPage_Success_Text, user)
        // The e-mail address is at the end of the message; highlight it
        val startIndexEmailAdress = callback.length - user.length
        val spannable: Spannable = SpannableString(callback)
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.spanMail)), startIndexEmailAdress,
            callback.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // For the "non-care" origin the message view is hidden and the built spannable is not
        // used.
        if (baseFragmentViewModel.getContactFrom() == "non-care") {
            requireView().findViewById<CustomTextView>(R.id.msg_success).visibility = View.GONE
        } else {
            requireView().findViewById<CustomTextView>(R.id.msg_success).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.msg_success).text = spannable
        }


        requireView().findViewById<CustomTextView>(R.id.btn_ok).setOnClickListener {
            // Only signals the shared view model; this fragment does not close or navigate itself.
            sharedViewModel.triggerincidentcreationSuccessEvent()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            UploadAttachmentSuccessFragment()
    }
}
