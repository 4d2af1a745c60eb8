/*
 * Shows the performed details for a step and forwards the launching intent's EXTRA and
 * TECHNICAL_FLAG extras as fragment arguments. When the fragment reports a cancellation through
 * the listener callbacks, the activity swaps in a MaintenanceDetailFragment for that step and sets
 * RESULT_OK. Both back and any options item leave through callMainTabActivity instead of returning
 * to the previous screen.
 */
package com.peldeto.mym.maintenance.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDetailFragment
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MaintenancePerformedActivity : FragmentWrapperActivity<BaseActivityViewModel>(),
    MaintenancePerformedDetailsFragmentListener {

    private var maintenanceStepBO: MaintenanceStepBO? = null
    private val EXTRA = "EXTRA"
    private val TECHNICAL_FLAG = "TECHNICAL_FLAG"
    private val STEP = "STEP"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_maintenance_declaration)
        val equipmentDetailsIntent = intent
        val extras = equipmentDetailsIntent.extras

        val fragment = MaintenancePerformedDetailsFragment()
        val fragmentBundle = Bundle()
        // extras may be null when this activity is started with no extras; the values are then
        // passed on as absent.
        fragmentBundle.putParcelable(EXTRA, extras?.getParcelable(EXTRA))
        // Bundle.getBoolean gives false for a missing key, and the elvis covers missing extras, so
        // the flag is false unless the caller set it.
        fragmentBundle.putBoolean(TECHNICAL_FLAG, extras?.getBoolean(TECHNICAL_FLAG) ?: false)
        fragment.arguments = fragmentBundle
        callFragment(R.id.fragment_container, fragment)

    }

    override fun initViews() {
        baseViewModel = getViewModel(BaseActivityViewModel::class)
        initToolbar(R.string.maintenance_declaration_toolbar_title, true)
    }

    /**
     * The non-null cast throws if stepBO is null. The STEP flag comes from the launching intent,
     * false when absent.
     */
    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
        maintenanceStepBO = stepBO as MaintenanceStepBO

        val fragment = MaintenanceDetailFragment()

        val fragmentBundle = Bundle().apply {
            putParcelable(EXTRA, maintenanceStepBO as MaintenanceStepBO)
            putBoolean(STEP, intent.getBooleanExtra(STEP, false))
        }
        fragment.arguments = fragmentBundle

        callFragment(R.id.fragment_container, fragment)
        // No data intent is attached, so the caller gets only the code.
        setResult(RESULT_OK)
    }

    /**
     * Same replacement as onCanceledMaintenanceStep, reached through the technical check callback.
     */
    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
        maintenanceStepBO = (stepBO as MaintenanceStepBO)

        val fragment = MaintenanceDetailFragment()

        val fragmentBundle = Bundle().apply {
            putParcelable(EXTRA, maintenanceStepBO as MaintenanceStepBO)
            putBoolean(STEP, intent.getBooleanExtra(STEP, false))
        }
        fragment.arguments = fragmentBundle

        callFragment(R.id.fragment_container, fragment)
        setResult(RESULT_OK)
    }

    override fun onBackPressed() {
        callMainTabActivity()
    }

    /**
     * Every item, not only up, leaves to the main tab screen; super still runs after finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        callMainTabActivity()

        return super.onOptionsItemSelected(item)
    }

    private fun callMainTabActivity() {
        val intent = Intent(this, MainTabActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainTabActivity in its task; finish
        // also drops this one so it does not remain on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
