/*
 * Shows one maintenance step and picks the fragment by whether the step was already performed.
 * onCreate reads the step and its declarable flag from the intent extras. loadFragment then sets
 * the view model's current tab and passes either MaintenancePerformedDetailsFragment or
 * MaintenanceDetailFragment to callFragment. A result coming back from a launched activity
 * replaces the stored step and is passed on to this activity's caller.
 */
package com.peldeto.mym.maintenance.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDetailFragment
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class MaintenanceDetailActivity : FragmentWrapperActivity<MaintenanceDetailViewModel>(),
        MaintenancePerformedDetailsFragmentListener {

    private var maintenanceStepBO: MaintenanceStepBO? = null
    private var stepDeclarable: Boolean? = null
    private val EXTRA = "EXTRA"
    private val EXTRA_STEP_DECLARABLE = "STEP"
    private var isReturningWithResult = false
    /**
     * Created on first use with no locking; its first use is loadFragment during onCreate.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel(MaintenanceDetailViewModel::class) }

    override fun getModulesList(): List<Module> {
        return listOf(getDataVehicleMaintenanceModules(),
                getDomainVehicleMaintenanceModules(),
                getVmMaintenanceViewModules())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        // Without extras both fields stay null and loadFragment shows nothing; with extras, a
        // missing flag reads as false, so stepDeclarable is then never null.
        intent?.extras?.let { bundle ->
            with(bundle) {
                maintenanceStepBO = getParcelable(EXTRA)
                stepDeclarable = getBoolean(EXTRA_STEP_DECLARABLE)
            }

        }
        loadFragment()
    }

    /**
     * For example, a step with isPerformed true gets tab 1 and the performed details fragment;
     * false gets tab 0 and the detail fragment, which also receives the declarable flag.
     */
    private fun loadFragment() {
        maintenanceStepBO?.let { step ->
            if (step.isPerformed) {
                viewModel.setCurrentTab(1)
                val fragment = MaintenancePerformedDetailsFragment()
                val fragmentBundle = Bundle()
                fragmentBundle.putParcelable(EXTRA, step)
                fragment.arguments = fragmentBundle
                callFragment(R.id.fragment_container, fragment)
            } else {
                viewModel.setCurrentTab(0)
                val fragment = MaintenanceDetailFragment()
                val fragmentBundle = Bundle()
                fragmentBundle.putParcelable(EXTRA, step)
                // The step being non-null here means extras were present, so this flag is always
                // set on this path.
                stepDeclarable?.let { b ->
                    fragmentBundle.putBoolean(EXTRA_STEP_DECLARABLE, b) //TODO voir s'il faut garder le falg
                }
                fragment.arguments = fragmentBundle
                callFragment(R.id.fragment_container, fragment)
            }
        }


    }

    /**
     * On RESULT_OK the returned step replaces the stored one, or stays as it was if no data came
     * back; the fragment on screen is not rebuilt here. The result code, whatever it is, is passed
     * on to this activity's caller without data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            data?.let {
                maintenanceStepBO = it.getParcelableExtra(EXTRA)
            }
            isReturningWithResult = true
        }

        setResult(resultCode)
    }

    override fun initViews() {

        baseViewModel = getViewModel(MaintenanceDetailViewModel::class)
        initToolbar(R.string.maintenance_declaration_toolbar_title, true)
    }

    override fun initObservers() {
        super.initObservers()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button closes the activity; other items go to the default handling.
        return if (android.R.id.home == item.itemId) {
            finish()
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun getLayoutId(): Int {
        return R.layout.v2_activity_maintenance_details
    }

    override fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?) {
        //NOOP
    }

    override fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?) {
        //NOOP
    }
}
