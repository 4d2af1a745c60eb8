/*
 * Shows the details of a technical check passed in the launching intent, picking a
 * performed-details fragment when the check is marked performed and a technical-control details
 * fragment otherwise. onCreate reads the check and the step flag from the intent extras and places
 * a fragment in the container on first creation. Any result reaching the activity becomes its own
 * result code and is passed to every attached fragment. The toolbar home button finishes the
 * activity.
 */
package com.peldeto.mym.maintenance.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment
import com.peldeto.mym.maintenance.view.fragments.TechnicalControlDetailsFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TechnicalControlActivity : FragmentWrapperActivity<BaseActivityViewModel>(), MaintenancePerformedDetailsFragmentListener {

    private val viewModel: MaintenanceDetailViewModel by viewModel()
    /**
     * The same key is used for the intent extra, for both fragments' arguments and for the result
     * intent read in onActivityResult.
     */
    private val EXTRA = "EXTRA"
    private val EXTRA_STEP_DECLARABLE = "STEP"
    /**
     * Only the performed-details fragment gets this flag, always set to true.
     */
    private val TECHNICAL_FLAG = "TECHNICAL_FLAG"
    /**
     * Stays null when the intent has no extras; then the not-performed branch runs with a null
     * check.
     */
    private var technicalCheckBO: TechnicalCheckBO? = null
    /**
     * getBoolean gives false when the key is absent, so this is null only when the intent has no
     * extras at all.
     */
    private var stepDeclarable: Boolean? = null
    /**
     * Set to true once a RESULT_OK result arrives; never reset here.
     */
    private var isReturningWithResult: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_maintenance_details)
        technicalCheckBO = intent.extras?.getParcelable(EXTRA)
        stepDeclarable = intent.extras?.getBoolean(EXTRA_STEP_DECLARABLE)
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            val andOperationDone = technicalCheckBO?.isPerformed

            fun performed() {
                val fragment = MaintenancePerformedDetailsFragment()
                val argument = Bundle()
                argument.putParcelable(EXTRA, technicalCheckBO)
                argument.putBoolean(TECHNICAL_FLAG, true)
                fragment.arguments = argument
                callFragment(R.id.fragment_container, fragment)
            }

            fun notPerformed() {
                val fragment = TechnicalControlDetailsFragment()
                val argument = Bundle()
                argument.putParcelable(EXTRA, technicalCheckBO)
                argument.putBoolean(EXTRA_STEP_DECLARABLE, false)
                fragment.arguments = argument
                callFragment(R.id.fragment_container, fragment)
            }

            // A null check or a null isPerformed compares unequal to true, so either case shows
            // the not-performed fragment.
            if (technicalCheckBO?.isPerformed == true) performed() else notPerformed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK the held check is replaced by the returned one; a missing data intent or
        // extra leaves it null.
        if (Activity.RESULT_OK == resultCode) {
            technicalCheckBO = data?.getParcelableExtra(EXTRA)
            isReturningWithResult = true
        }
        // The result code is passed on whatever its value, without the data intent.
        setResult(resultCode)
        val fragmentManager = supportFragmentManager;
        // Each attached fragment sees the same request, result and data.
        fragmentManager.fragments.forEach { fragment -> fragment?.onActivityResult(requestCode, resultCode, data) }
    }

    override fun initViews() {
        initToolbar(R.string.v2_maintenance_operation_title_toolbar, true)
    }

    override fun initObservers() {
        super.initObservers()
        // Runs after the base setup, so the base view model is assigned from Koin at this point.
        baseViewModel = getViewModel<BaseActivityViewModel>()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
    }

    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen directly instead of using the default handling.
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
