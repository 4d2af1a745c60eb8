/*
 * Shows a two-step contact screen where step one calls a help phone number and step two opens
 * ContactSupportActivity. Screen and click analytics go through a view model scoped to the host
 * activity, while the help number and the isDS style flag come from the fragment's own view model.
 * That view model is assigned in onViewCreated, and initViews and the click handlers read it, so
 * they depend on that assignment running first.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.utils.PhoneUtils
import com.base.view.activities.ContactSupportActivity
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.base.view.viewmodel.ContactSupportNoCareFragmentViewModel
import com.peldeto.mym.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ContactSupportNoCareFragment : BaseFragment<ContactSupportNoCareFragmentViewModel>() {
    /**
     * Koin's sharedViewModel resolves the instance held by the host activity, so events pushed
     * here land in the same view model the activity uses.
     */
    private val sharedViewModel by sharedViewModel<ContactSupportNoCareActivityViewModel>()

    private val phoneUtils by inject<PhoneUtils>()

    companion object {
        @JvmStatic
        fun newInstance() = ContactSupportNoCareFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs every time the fragment's view is created, so the open-screen event is sent again
        // when the view is recreated.
        sharedViewModel.pushOpenScreenEvent(
            "CONTACT_FORM",
            ""
        )
        return inflater.inflate(R.layout.fragment_contact_support_no_care, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews and the click handlers, which read baseFragmentViewModel.
        baseFragmentViewModel = getViewModel()
    }

    /**
     * Logs the click first, then starts ContactSupportActivity with an explicit intent that
     * carries no extras.
     */
    private fun CtaContactForm() {
        sharedViewModel.pushClickEvent(
            "CONTACTFORM_BRAND",
            "CLICK_FORMS_BUTTON",
            "OPEN_CONTACTFORM",
            ""
        )

        val intent =
            Intent(context, ContactSupportActivity::class.java)
        startActivity(intent)
    }

    private fun CtaCallDealer() {
        val phoneNumber = baseFragmentViewModel.getPhoneHelp()
        // An empty number means neither the click event nor the call happens, so the tap silently
        // does nothing.
        if (phoneNumber.isNotEmpty()) {
            sharedViewModel.pushClickEvent(
                "CONTACT_BRAND",
                "CLICK_PHONE",
                "CALL_BRAND",
                ""
            )
            phoneUtils.callNumber(phoneNumber)
        }
    }

    override fun initViews() {
        val brandName = getString(R.string.brand_name_display)

        view!!.findViewById<TextView>(R.id.titleContactNoCare)?.let {
            it.text = getString(R.string.Contact_Brand_Title, brandName)
        }

        // Both step badges always get the same drawable: diamond when isDS() is true, oval
        // otherwise.
        if (baseFragmentViewModel.isDS()) {
            view!!.findViewById<TextView>(R.id.imgStepOne)?.let { textview ->
                textview.background = this.context?.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
            }
            view!!.findViewById<TextView>(R.id.imgStepTwo)?.let { textview ->
                textview.background = this.context?.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
            }

        } else {
            view!!.findViewById<TextView>(R.id.imgStepOne)?.let { textview ->
                textview.background = this.context?.getDrawable(R.drawable.ic_oval_step_contact_no_care)
            }
            view!!.findViewById<TextView>(R.id.imgStepTwo)?.let{ textview ->
                textview.background = this.context?.getDrawable(R.drawable.ic_oval_step_contact_no_care)
            }
        }


        // The step-one text places the call and the step-two text opens the form.
        view!!.findViewById<TextView>(R.id.txtCtaStepOne)?.let { textview ->
            textview.setOnClickListener { CtaCallDealer() }
        }
        view!!.findViewById<TextView>(R.id.txtCtaStepTwo)?.let { textview ->
            textview.setOnClickListener { CtaContactForm() }
        }



    }

    override fun initObservers() {
    }
}
