/*
 * Hosts the alert list. It places an AlertListFragment, records an open-screen event, and replaces
 * the base toolbar with its own toolbarList. Back presses from the system and from the toolbar's
 * navigation icon both go through onBackPressed, which asks the current fragment, through
 * IOnBackPressed, whether the activity may finish.
 */
package com.peldeto.mym.tmts.view.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.AlertListFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class AlertListActivity : FragmentWrapperActivity<BaseActivityViewModel>() {

    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_list_screen)
        loadFragment()
        baseViewModel = getViewModel<BaseActivityViewModel>()
        baseViewModel.pushOpenScreenEvent(
            "MY_NOTIFICATIONS", ""
        )
    }

    private fun loadFragment() {
        callFragment(
            R.id.fragment_container,
            AlertListFragment())
    }

    private lateinit var toolbar: Toolbar
    override fun initViews() {
        // The base toolbar is hidden and toolbarList becomes the support action bar, so the title
        // and the up arrow come from this screen's own layout.
        setToolBarVisibility(false)
        toolbar = findViewById(R.id.toolbarList)
        toolbar.setTitle(R.string.my_notifications)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Handler for the navigation icon click
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        baseViewModel = getViewModel<BaseActivityViewModel>()
    }

    override fun onBackPressed() {
        val currentFragment = getCurrentFragment(R.id.fragment_container)
        // A fragment that doesn't implement IOnBackPressed yields null, which, like false, keeps
        // the activity open. For example, a fragment returning false stays on screen, and only
        // true reaches super.onBackPressed.
        val proceed = (currentFragment as? IOnBackPressed)?.onBackPressed()
        // onBackPressed on the fragment runs once above, and its result is used
        // here, where true lets the activity finish.
        if (proceed == true) {
            super.onBackPressed()
        }
    }

    /**
     * Implemented by fragments in this container that want a say when back is pressed. Returning
     * true lets the activity finish; returning false keeps it open.
     */
    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }
}
