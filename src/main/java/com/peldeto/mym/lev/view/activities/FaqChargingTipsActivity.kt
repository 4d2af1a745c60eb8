/*
 * Shows a vertical list of charging tips for the car type named in the launching intent. onCreate
 * records a screen-open event and loads the Koin modules. initViews binds the RecyclerView to an
 * empty adapter, asks the view model for tips and shows a progress overlay. initObservers passes
 * each non-empty list to the adapter and hides the overlay.
 */
package com.peldeto.mym.lev.view.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.util.Connectivity
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.lev.R
import com.peldeto.mym.lev.framework.di.dataLevModules
import com.peldeto.mym.lev.framework.di.domainChargingStatusModules
import com.peldeto.mym.lev.framework.di.domainModules
import com.peldeto.mym.lev.framework.di.vmChargingStatusModules
import com.peldeto.mym.lev.view.FaqChargingTipAdapter
import com.peldeto.mym.lev.view.viewmodels.FaqChargingTipsViewModel
import com.peldeto.mym.utilities.SharedPreferencesHelper
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules

class FaqChargingTipsActivity : FragmentWrapperActivity<FaqChargingTipsViewModel>() {

    companion object {
        /**
         * Intent extra key for the car type string; its value, null when absent, is passed
         * unchanged to both view model calls in initViews.
         */
        const val LEV_CAR_TYPE = "LEV_CAR_TYPE"
    }

    private val viewModel: FaqChargingTipsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<FaqChargingTipsViewModel>()
    }

    /**
     * Loads the Koin modules needed by this screen
     */
    private val loadModules by lazy {
        // As a lazy value, the load runs only on first access, so repeated injectFeatures calls on
        // the same activity instance do not register the modules again.
        loadKoinModules(
            listOf(vmChargingStatusModules, domainChargingStatusModules, domainModules, dataLevModules)
        )
    }

    private fun injectFeatures() = loadModules

    private lateinit var adapter: FaqChargingTipAdapter

    override fun getLayoutId(): Int = R.layout.v2_activity_faq_charging_trips

    override fun initViews() {
        baseViewModel = getViewModel<FaqChargingTipsViewModel>()
        adapter = FaqChargingTipAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.list_faq_charging_tips).apply {
            layoutManager = LinearLayoutManager(this@FaqChargingTipsActivity, RecyclerView.VERTICAL, false)
            // Qualified because inside apply a bare adapter would name the RecyclerView's own
            // property.
            adapter = this@FaqChargingTipsActivity.adapter
        }

        val sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this@FaqChargingTipsActivity)
        val cultureSupplier = CultureConfigurationService(this@FaqChargingTipsActivity)

        // Tips are fetched here only when the culture last stored in shared preferences equals the
        // currently saved country; after a country change this call is skipped.
        if (sharedPreferencesHelper.lastCulture == cultureSupplier.savedCountry) {
            viewModel.fetchFaqChargingTips(intent.getStringExtra(LEV_CAR_TYPE))
        }

        if (Connectivity.isOnline(this@FaqChargingTipsActivity)) {
            val sharedPrefHelper = SharedPreferencesHelper.getInstance(this@FaqChargingTipsActivity)
            val cultureConfigurationService = CultureConfigurationService(this@FaqChargingTipsActivity)
            // Storing the current country before the update lets the check above pass on the next
            // launch; when both branches run, the fetch is issued before the update.
            sharedPrefHelper.lastCulture = cultureConfigurationService.savedCountry
            viewModel.updateFaqChargingTips(intent.getStringExtra(LEV_CAR_TYPE))
        }

        runOnUiThread {
            showOverlayProgress(true)
            initToolbar(getString(R.string.faq_charging_tips_title), true, true, false)
        }
    }

    override fun initObservers() {
        viewModel.displayListFaqChargingTips.observe(this) {
            if (!it.isNullOrEmpty()) {
                // A null or empty list leaves the progress overlay from initViews visible.
                showOverlayProgress(false)
                adapter.notifyDataChanges(it)
            }
        }
    }

    /**
     * Called when the activity is starting
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseActivity.taggingRepository.pushOpenScreenEvent(
            "HOME_REMOTELEV_CHARGING_TIPS",
            ""
        )
        injectFeatures()
    }
}
