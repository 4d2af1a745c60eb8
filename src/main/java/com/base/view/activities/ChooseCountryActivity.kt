/*
 * Shows a list of locales for the user to pick from and passes the chosen one to the view model's
 * setCulture. Each onResume asks the view model for the list; the countriesList observer then
 * preselects the view model's saved position, enables the confirm button and rebuilds the adapter.
 * Taps on an item come back through onClick, and the confirm button applies whatever locale is
 * stored as selected. A second observer reacts to the maintenance result by opening the
 * maintenance screen or the onboarding screen. The back key leads to onboarding unless the screen
 * was opened as mandatory.
 */
package com.base.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.MaintenanceResponse
import com.base.utils.enableButtonValidate
import com.base.view.adapter.CountriesAdapter
import com.base.view.viewmodel.ChooseCountryActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.home.MaintenanceMessageActivity
import com.peldeto.mym.activity.login.OnBoardingActivity
import com.peldeto.mym.view.CustomButton

import java.util.Locale

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChooseCountryActivity : FragmentWrapperActivity<ChooseCountryActivityViewModel>(),
    CountriesAdapter.OnLocaleItemClickListener {
    /**
     * Resolved once on first use with no locking, which relies on every access happening on the UI
     * thread.
     */
    private val viewModel: ChooseCountryActivityViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<ChooseCountryActivityViewModel>() }
    private lateinit var mAdapter: CountriesAdapter

    companion object {
        const val EXTRA_MANDATORY = "MANDATORY"
        /**
         * Lives in the companion object, so it is shared by all instances and keeps its value
         * after this activity is gone; each onCreate overwrites it.
         */
        private var isMandatory = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // A missing extras bundle or a missing key both yield false.
        isMandatory = if (extras != null) {
            extras.getBoolean(EXTRA_MANDATORY)
        } else {
            false
        }

    }


    override fun initViews() {
        initToolbar(R.string.Common_Country_Language_Page_Title)
        val recycleView = findViewById<RecyclerView>(R.id.countries_recyclerview)
        recycleView.layoutManager = LinearLayoutManager(this)
        // Covers a selection that already exists in the view model before the list arrives.
        if (viewModel.selectedlocale != null) {
            findViewById<CustomButton>(R.id.languageSelection).enableButtonValidate()
        }
        findViewById<CustomButton>(R.id.languageSelection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.selectedlocale?.let { viewModel.setCulture(it) }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_choose_country

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list observer fires again and the adapter is rebuilt each
        // time.
        viewModel.getCountriesList()
    }

    override fun initObservers() {
        // Gives the base class its view model reference, separate from the lazy viewModel property
        // used elsewhere here.
        baseViewModel = getViewModel<ChooseCountryActivityViewModel>()
        val owner = this@ChooseCountryActivity
        viewModel.countriesList.observe(owner, object : Observer<List<Locale>> {
            override fun onChanged(listOfLocalCountry: List<Locale>) {
                //get selected local
                val position = viewModel.positionOfLocal
                // Any valid position, including 0, is stored as the selected locale.
                if (position >= 0) {
                    // A negative position means nothing is preselected; for example, position 2
                    // selects the third locale and enables the button.
                    viewModel.selectedlocale = listOfLocalCountry[position]
                    findViewById<CustomButton>(R.id.languageSelection).enableButtonValidate()
                }
                // The adapter receives the same position, negative values included, with this
                // activity acting as its click listener.
                mAdapter = CountriesAdapter(
                    this@ChooseCountryActivity,
                    listOfLocalCountry,
                    position,
                    this@ChooseCountryActivity
                )
                val recycleView = findViewById<RecyclerView>(R.id.countries_recyclerview)
                recycleView.adapter = mAdapter
            }
        })

        viewModel.maintenanceResponse.observe(owner, object :Observer<MaintenanceResponse?>{
            override fun onChanged(value: MaintenanceResponse?) {
                // A null value is ignored, and any response other than the three handled cases
                // does nothing.
                value?.let { when(it){
                    // The maintenance screen is started on top, without finishing this activity.
                    MaintenanceResponse.MANDATORY_UPDATE -> callMaintenanceActivity("mandatory_update")
                    MaintenanceResponse.MAINTENANCE_BLOCKING -> callMaintenanceActivity("blocking")
                    MaintenanceResponse.START_ON_BOARDING -> startOnBoardingActivity()
                    else -> {}
                    }
                }
            }

        })
    }
    /**
     * Called by the adapter; it only stores the tapped locale, and the locale is applied when the
     * confirm button is pressed.
     */
    override fun onClick(itemSelected: Locale, position: Int) {
        viewModel.selectedlocale = itemSelected
        findViewById<CustomButton>(R.id.languageSelection).enableButtonValidate()
    }

    override fun onBackPressed() {
        // When not mandatory, onboarding is started and this activity finished before the default
        // back handling; when mandatory, only the default handling runs.
        if (!isMandatory)
            startOnBoardingActivity()

        super.onBackPressed()
    }
    private fun callMaintenanceActivity(maintenanceType : String){
        val intent = Intent(this, MaintenanceMessageActivity::class.java)
        intent.putExtra("maintenanceType", maintenanceType)
        this@ChooseCountryActivity.startActivity(intent)

    }
    private fun startOnBoardingActivity(){
        startActivity(Intent(this, OnBoardingActivity::class.java))
        // Finishing removes this screen, so going back from onboarding does not return here.
        finish()
    }


}
