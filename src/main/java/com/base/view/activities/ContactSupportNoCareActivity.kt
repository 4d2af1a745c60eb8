package com.base.view.activities

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.base.framework.di.contactSupportNoCareModules
import com.base.view.fragments.ContactSupportNoCareFragment
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.peldeto.mym.R

import kotlinx.android.synthetic.main.activity_contact_support_no_care.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Activity used when you do not have a care
 */
class ContactSupportNoCareActivity : FragmentWrapperActivity<ContactSupportNoCareActivityViewModel>() {

    /**
     * Initialize activity and view model by Koin injection
     * Let's display the ContactSupportNoCareFragment
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Same setup as ContactActivity: the view model is assigned before the fragment that uses
        // it is added.
        super.onCreate(savedInstanceState)
        baseViewModel = getViewModel<ContactSupportNoCareActivityViewModel>()
        addFragment(ContactSupportNoCareFragment.newInstance(), com.peldeto.mym.mypeugeot.R.id.fragment_container, false)
    }

    /**
     * Get internal module list to load
     */
    override fun getModulesList() = listOf(contactSupportNoCareModules)

    /**
     * Get fragment layout id
     */
    override fun getLayoutId() = R.layout.activity_contact_support_no_care

    /**
     * Initialize all observers needed
     */
    override fun initObservers() {
    }

    /**
     * Set Toolbar text
     */
    override fun initViews() {
        initToolbar(R.string.RLC_ContactForm_popin2_ContactSupport)

        // initViews reads baseViewModel, so the base class must call it only after onCreate has
        // assigned the view model.
        if (baseViewModel.isDs()) {
            // For the DS case only, the container takes the contact card background; otherwise the
            // layout default is kept.
            fragment_container.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundCardViewContact))
        }
    }
}
