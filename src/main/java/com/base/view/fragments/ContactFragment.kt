/*
 * Builds a contact screen as a stack of cards inside one container: an assistance card, a brand
 * card whose buttons depend on the contact source, and a dealer card for the user's preferred APV
 * dealer. refresh shows the shared loader, clears the container, adds the first two cards and asks
 * the fragment view model for the preferred dealer. The observer on that LiveData adds the dealer
 * card, only when the dealer locator is enabled, and then hides the loader. Taps push click events
 * through the activity-scoped view model before they open a screen or dial a number.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.utils.PhoneUtils
import com.base.view.activities.ContactSupportActivity
import com.base.view.activities.ContactSupportNoCareActivity
import com.base.view.viewmodel.ContactActivityViewModel
import com.base.view.viewmodel.ContactFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.dealer.DealerDetailsActivity
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.DealerAdvisorRatingLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ContactFragment : BaseFragment<ContactFragmentViewModel>() {

    /**
     * Container that every card is added to; it stays null until onCreateView has run, and each
     * use of it is null-safe.
     */
    private var parent: ViewGroup? = null

    /**
     * Last dealer card added, kept so that a later LiveData emission replaces that card instead of
     * stacking a second one under it.
     */
    private var dealerView: ViewGroup? = null

    /**
     * Scoped to the host activity, so the loader and analytics events are shared with it and with
     * any sibling fragments.
     */
    private val sharedViewModel by sharedViewModel<ContactActivityViewModel>()

    private val phoneUtils by inject<PhoneUtils>()

    companion object {
        @JvmStatic
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The screen-open event is pushed each time the view is created, not once per fragment
        // instance.
        sharedViewModel.pushOpenScreenEvent("CONTACT", "")
        val rootView = inflater.inflate(R.layout.fragment_contact, container, false) as ViewGroup
        parent = rootView.findViewById<View>(com.peldeto.mym.mypeugeot.R.id.container) as ViewGroup
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is only assigned here, so any member that reads baseFragmentViewModel
        // must run after onViewCreated.
        baseFragmentViewModel = getViewModel<ContactFragmentViewModel>()
    }

    override fun initViews() {
        refresh()
    }

    override fun initObservers() {
        // Clears earlier observers on this owner first, so that calling initObservers again does
        // not add the dealer card twice for one emission.
        baseFragmentViewModel.preferredDealerApv.removeObservers(viewLifecycleOwner)
        baseFragmentViewModel.preferredDealerApv.observe(viewLifecycleOwner, Observer<DealerMYM?> {
            if (baseFragmentViewModel.isDealerLocatorEnabled()) {
                initCardDealer()
            }
            // The loader is hidden on every emission, even when the locator is disabled and no
            // card is built.
            sharedViewModel.hideLoader()
        })
    }

    override fun refresh() {
        sharedViewModel.showLoader()
        // Removes every previously built card so that a repeated refresh rebuilds the screen
        // rather than appending to it.
        parent?.removeAllViews()
        initCardAssistance()
        initCardMark()
        // Requires a non-null user email, because the !! operator throws if getUserEmail returns
        // null. The dealer card appears later, through the observer.
        baseFragmentViewModel.getPreferredDealerApv(getUserEmail()!!, EnumBusinessMYM.APV)
    }

    private fun initCardAssistance() {
        val cardView = LayoutInflater.from(context).inflate(R.layout.item_contact_card_assistance, parent, false) as ViewGroup
        // The listener goes on the first child of the inflated card, so the layout must keep its
        // clickable element at index 0.
        cardView.getChildAt(0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    sharedViewModel.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_ASSISTANCE_BUTTON", "OPEN_ASSISTANCE_DESCRIPTION_PAGE", "")
                    startActivity(intentTo(it, Activities.SubmissionActivity))
                }
            }
        })
        parent?.addView(cardView)
    }

    private fun initCardMark() {
        val cardView = LayoutInflater.from(context).inflate(R.layout.item_contact_card_mark, parent, false) as ViewGroup
        val title = cardView.findViewById<TextView>(com.peldeto.mym.mypeugeot.R.id.txt_title)
        val mark = getString(R.string.brand_name)
        title.text = getString(R.string.Contact_Brand_Title, mark)
        val btnContactNoCare = cardView.findViewById<TextView>(R.id.action_contact_no_care)
        val btnCall = cardView.findViewById<TextView>(R.id.action_dealer_locator)
        val btnFeedback = cardView.findViewById<TextView>(R.id.action_feedback)
        // Only the "c1st" source shows the call and feedback buttons. Any other value, including
        // null, shows only the no-care contact button.
        if (baseFragmentViewModel.getContactFrom() == "c1st") {
            btnCall.visibility = View.VISIBLE
            btnCall.setOnClickListener {
                ctaCallDealer()
            }
            btnFeedback.visibility = View.VISIBLE
            btnFeedback.setOnClickListener {
                ctaContactForm()
            }
            btnContactNoCare.visibility = View.GONE
        } else {
            btnContactNoCare.visibility = View.VISIBLE
            btnContactNoCare.setOnClickListener {
                ctaNoCareForm()
            }
            btnCall.visibility = View.GONE
            btnFeedback.visibility = View.GONE
        }
        parent?.addView(cardView)
    }

    private fun initCardDealer() {
        val cardLayout = LayoutInflater.from(context).inflate(R.layout.item_contact_card_dealer, parent, false) as ViewGroup
        val txtSubtitle = cardLayout.findViewById<View>(com.peldeto.mym.mypeugeot.R.id.txt_subtitle) as TextView
        val btnCall = cardLayout.findViewById<View>(R.id.btn_call) as TextView
        val dealerAPV = baseFragmentViewModel.preferredDealerApv.value
        // With a dealer, the subtitle reads, for example, "Garage X" then "Lyon" on the next line,
        // and tapping the header opens that dealer's details.
        dealerAPV?.let { userDealerAPV ->
            txtSubtitle.text = userDealerAPV.name + "\n" + userDealerAPV.address?.city
            cardLayout.findViewById<View>(R.id.group_header).setOnClickListener {
                sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "")
                DealerDetailsActivity.launchActivity(context, userDealerAPV.toMMX(), null, false)
            }
            // The call button stays visible only when the dealer has a phone number. The click
            // handler checks the number again before it dials.
            if (TextUtils.isEmpty(userDealerAPV.phoneNumber)) {
                btnCall.visibility = View.GONE
            } else {
                btnCall.setOnClickListener {
                    if (!userDealerAPV.phoneNumber.isNullOrEmpty()) {
                        sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "")
                        phoneUtils.callNumber(userDealerAPV.phoneNumber)
                    }
                }
            }
        } ?: run {
            txtSubtitle.text = getString(R.string.DealerCard_Not_Defined_Favorite)

            cardLayout.findViewById<View>(R.id.action_dealer_locator).setOnClickListener {
                sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")
                startActivity(Intent(context, DealerLocatorActivity::class.java))
            }
            btnCall.visibility = View.GONE
        }
        val groupAdvisor = cardLayout.findViewById<View>(R.id.group_advisor) as DealerAdvisorRatingLayout
        initAdvisorRating(groupAdvisor, baseFragmentViewModel.preferredDealerApv.value)
        // This listener replaces any one set on the same view above, so it is the handler that
        // stays attached, with or without a dealer.
        cardLayout.findViewById<View>(R.id.action_dealer_locator).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")
                startActivity(Intent(context, DealerLocatorActivity::class.java))
            }
        })
        // Replace the previously shown dealer card, if any
        if (dealerView != null) parent?.removeView(dealerView)
        dealerView = cardLayout
        parent?.addView(cardLayout)
    }

    private fun initAdvisorRating(advisorRatingLayout: DealerAdvisorRatingLayout?, userDealerAPV: DealerMYM?) {
        // Ratings show only for an APV-business dealer whose block note exists. A null dealer or
        // any other business hides the layout.
        if (userDealerAPV != null && userDealerAPV.business == EnumBusinessMYM.APV && userDealerAPV.isBlockNoteAPVExist()) {
            advisorRatingLayout?.visibility = View.VISIBLE
            advisorRatingLayout?.initAsDealerAPV(userDealerAPV.toMMX(), false)
        } else {
            advisorRatingLayout?.visibility = View.GONE
        }
    }

    private fun ctaContactForm() {
        sharedViewModel.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM", "")
        startActivity(Intent(context, ContactSupportActivity::class.java))
    }

    private fun ctaCallDealer() {
        val number = baseFragmentViewModel.getPhoneHelp()
        // When the view model returns an empty help number, a tap does nothing and no event is
        // pushed.
        if (number.isNotEmpty()) {
            sharedViewModel.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND", "")
            phoneUtils.callNumber(number)
        }
    }

    private fun ctaNoCareForm() {
        // Unlike the other actions, this one pushes no click event before it opens its screen.
        startActivity(Intent(context, ContactSupportNoCareActivity::class.java))
    }
}
