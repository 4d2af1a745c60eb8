/*
 * Shows a card that opens a web page in WebViewActivity when tapped. The fragment gives its base
 * class three Koin modules (view model, domain, data). It then gets its view model in initViews,
 * asks it to fetch the URL, and tints the icon when isDS is false. The root view saved in
 * onViewCreated receives the click listener. The click reads the URL at tap time, so it does
 * nothing until the view model holds a non-empty URL. onStop unloads only the view-model module.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.base.view.activities.WebViewActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.dataB9EModules
import com.peldeto.mym.vehicle.framework.di.domainB9EModules
import com.peldeto.mym.vehicle.framework.di.vmB9EModules
import com.peldeto.mym.vehicle.view.viewmodel.B9EFragmentViewModel

import kotlinx.android.synthetic.main.fragment_card_b9e_refactoring.*

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

class B9EFragment : BaseFragment<B9EFragmentViewModel>() {

    /**
     * Set in onViewCreated; initViews uses it, so initViews must run after onViewCreated or
     * lateinit throws.
     */
    private lateinit var mRootView: View

    /**
     * Modules handed to the base class; only the first is unloaded again in onStop.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmB9EModules, domainB9EModules, dataB9EModules)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            B9EFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_b9e_refactoring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view
    }

    public override fun initViews() {
        // Unlike the other fragments, the view model is resolved in initViews, because the click
        // setup below needs it immediately.
        baseFragmentViewModel = getViewModel<B9EFragmentViewModel>()
        baseFragmentViewModel.fetchWebUrlForB9E()
        // Change PSA icons color
        if (!baseFragmentViewModel.isDS()) {
            // SRC_IN replaces the icon's colours with the given colour resource while keeping its
            // shape.
            b9e_picto_iv.background.colorFilter =
                    PorterDuffColorFilter(ContextCompat.getColor(requireContext(), 2131100207),
                            PorterDuff.Mode.SRC_IN)
        }

        mRootView.setOnClickListener {

            // TextUtils.isEmpty is true for both null and "", so taps before a URL is available
            // are ignored.
            if (!TextUtils.isEmpty(baseFragmentViewModel.url)) {
                val intent = Intent(requireContext(), WebViewActivity::class.java)

                // The web activity reads these two extras to pick the page and the screen type.
                intent.putExtra("key_web_url_to_load", baseFragmentViewModel.url)
                intent.putExtra("key_fragment_type", "key_fragment_kuantic")

                baseFragmentViewModel.pushClickEvent("HOME_KUANTIC", "CLICK_CONFIRM", "OPEN_KUANTIC", "")

                startActivity(intent)
            }
        }
    }

    override fun onStop() {
        // The domain and data modules stay loaded after the fragment stops.
        unloadKoinModules(listOf(vmB9EModules))
        super.onStop()
    }

    /**
     * Nothing is observed; the URL is read directly from the view model on click.
     */
    public override fun initObservers() {

    }
}
