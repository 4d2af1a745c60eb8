/*
 * Shows a fixed photo-analysis layout with no view setup of its own. Its only work is creating the
 * base fragment view model when observers are initialised.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R

import org.koin.androidx.viewmodel.ext.android.getViewModel

class AnalysePhotoFragment : BaseFragment<BaseFragmentViewModel>() {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_analyse_photo_refacto, container, false)
    }


    public override fun initViews() {

    }

    public override fun initObservers() {
        // Only assigned here, so nothing in this fragment uses it before initObservers runs.
        baseFragmentViewModel = getViewModel(BaseFragmentViewModel::class)
    }
}
