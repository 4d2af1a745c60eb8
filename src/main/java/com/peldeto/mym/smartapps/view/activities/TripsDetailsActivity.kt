/*
 * Shows the details of one trip passed in as a parcelable TripWrapper extra. onCreate hands that
 * wrapper to the view model, and initViews asks it to load data. The view model then drives the
 * screen through two observed values: one either shows the details fragment or closes the
 * activity, and the other closes it after a deletion. The options menu has previous and next items
 * whose visibility is queried from the view model each time the menu is prepared.
 */
package com.peldeto.mym.smartapps.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripDetailsModules
import com.peldeto.mym.smartapps.framework.di.domainTripDetailsModules
import com.peldeto.mym.smartapps.framework.di.vmTripDetailsModules
import com.peldeto.mym.smartapps.view.fragments.TripsDetailsFragment
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class TripsDetailsActivity : FragmentWrapperActivity<TripsDetailsActivityViewModel>() {
    companion object {
        var EXTRA_TRIP_BO = "EXTRA_TRIP_ID"
    }

    override fun getModulesList(): List<Module> = listOf(vmTripDetailsModules,domainTripDetailsModules,dataTripDetailsModules)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel = getViewModel()

        // The wrapper is read under the key held in EXTRA_TRIP_BO; when it is absent, no trip is
        // set on the view model.
        val tripWrapper = intent.getParcelableExtra<TripWrapper>(EXTRA_TRIP_BO)
        if (tripWrapper != null) {
            baseViewModel.setTripWrapper(tripWrapper)
        }
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA_DETAILS", "")
    }

    override fun initViews() {
        baseViewModel = getViewModel()
        initToolbar(R.string.trip_details)
        baseViewModel.initData()
    }

    override fun initObservers() {
        super.initObservers()

        baseViewModel.isDisplayTripsDetailsFragment().observe(this, Observer {
            setLayout(it)
            // Forces onPrepareOptionsMenu to run again so that the previous and next visibility
            // matches the trip now shown.
            invalidateOptionsMenu()
        })

        baseViewModel.getOnTripDeleted().observe(this, Observer {
            if (it) {
                finish()
            }
        })
    }

    /**
     * If the [isDisplayTripsDetailsFragment] is true, it will display the [TripsDetailsFragment] else
     * it will finish the activity
     */
    private fun setLayout(isDisplayTripsDetailsFragment: Boolean) {
        if (isDisplayTripsDetailsFragment) {
            displayTripsDetailsFragment()
        } else {
            finish()
        }
    }

    /**
     * Display the [TripsDetailsFragment]
     */
    private fun displayTripsDetailsFragment() {
        // Uses replace rather than add, so each true emission swaps in a fresh
        // TripsDetailsFragment instead of stacking one more.
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.fragment_container, TripsDetailsFragment.newInstance())
                .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_trip_details_refacto, menu)
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes on the result code of whatever activity was launched from here as this activity's
        // own result, and drops the returned Intent data.
        setResult(resultCode)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val previous = menu.findItem(R.id.action_previous)
        previous.isVisible = baseViewModel.isMenuActionPreviousVisible()

        val next = menu.findItem(R.id.action_next)
        next.isVisible = baseViewModel.isMenuActionNextVisible()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both arrow items are handled here and return true to consume the click; any other item
        // falls through to the base handling.
        return when (item.itemId) {
            R.id.action_next -> {
                baseViewModel.goToPreviousPosition()
                true
            }

            R.id.action_previous -> {
                baseViewModel.goToNextPosition()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trips_details
    }

}
