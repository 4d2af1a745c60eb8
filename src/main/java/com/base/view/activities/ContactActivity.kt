package com.base.view.activities

import android.os.Bundle

import com.base.framework.di.contactModules
import com.base.view.fragments.ContactFragment
import com.base.view.viewmodel.ContactActivityViewModel
import com.peldeto.mym.R

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Activity displaying the contact screen
 */
class ContactActivity : FragmentWrapperActivity<ContactActivityViewModel>() {

    /**
     * Initialize activity and view model by Koin injection
     * Let's display the ContactFragment
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is assigned after super.onCreate, so base class code run from super
        // cannot use baseViewModel yet.
        baseViewModel = getViewModel<ContactActivityViewModel>()
        // The container id comes from the com.peldeto.mym.mypeugeot R class, not the com.peldeto.mym R
        // imported above, so the layout must provide that id.
        addFragment(ContactFragment.newInstance(), com.peldeto.mym.mypeugeot.R.id.fragment_container, false)
    }

    /**
     * Get internal module list to load
     */
    override fun getModulesList() = listOf(contactModules)

    /**
     * Get fragment layout id
     */
    override fun getLayoutId() = R.layout.activity_contact

    /**
     * Initialize all observers needed
     */
    override fun initObservers() {}

    /**
     * Set Toolbar text
     */
    override fun initViews() {
        // Uses the string resource overload of initToolbar, unlike the tab activity, which
        // resolves the string first.
        initToolbar(R.string.Dashboard_Assistance)
    }

}
