/*
 * Shows a single button that opens KeepTrackActivity and is visible only while the view model's
 * keepTrackDisplayLiveData holds true. The assistance Koin modules are loaded in onCreate, before
 * anything reads the view model that those modules define. initObservers wires the visibility to
 * the live data, and initViews wires the click that starts the activity.
 */
package com.peldeto.mym.assistance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.framework.di.dataAssistanceModules
import com.peldeto.mym.assistance.framework.di.domainAssistanceModules
import com.peldeto.mym.assistance.framework.di.vmAssistanceModules
import com.peldeto.mym.assistance.view.activities.KeepTrackActivity
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackButtonFragmentViewModel
import com.peldeto.mym.view.CustomButton
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules

class KeepTrackButtonFragment : BaseFragment<KeepTrackButtonFragmentViewModel>() {

    // Loads the assistance Koin modules on first access only
    private val loadModules by lazy {
        loadKoinModules(listOf(vmAssistanceModules, domainAssistanceModules, dataAssistanceModules))
    }

    /**
     * The lazy value is per fragment instance, so each new instance of this fragment calls
     * loadKoinModules once.
     */
    private fun injectFeatures() = loadModules

    /**
     * Resolved on first read, so it must not be read before onCreate has loaded the modules.
     */
    private val viewModel : KeepTrackButtonFragmentViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_keep_track_button, container, false)
    }

    override fun initObservers() {
        // Both lookups use this fragment as the ViewModel owner, so they return the same instance.
        baseFragmentViewModel = getViewModel<KeepTrackButtonFragmentViewModel>()
        // Bound to viewLifecycleOwner, so the observer only fires while a view exists and view!!
        // does not throw.
        viewModel.keepTrackDisplayLiveData.observe(viewLifecycleOwner, Observer {
            val btn = view!!.findViewById<CustomButton>(R.id.btn_keep_track)
            // GONE removes the button from layout, so false also frees its space.
            btn.visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    override fun initViews() {
        // view!! throws unless onCreateView has already returned the inflated layout.
        view!!.findViewById<CustomButton>(R.id.btn_keep_track).setOnClickListener {
            val intent = Intent(context, KeepTrackActivity::class.java)
            startActivity(intent)
        }
    }
}
