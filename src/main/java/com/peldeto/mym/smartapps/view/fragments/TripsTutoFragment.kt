/*
 * Shows the trips tutorial as a pager of six slides on the fragment_tutorial layout. The pages
 * come from a SlidePagerAdapter configured for EnumTutos.TRIPS_TUTO. AbstractTutoFragment drives
 * initViews, initObservers and the adapter.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentStatePagerAdapter

import com.base.view.fragments.AbstractTutoFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.model.EnumTutos
import com.peldeto.mym.smartapps.view.adapter.SlidePagerAdapter

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TripsTutoFragment :AbstractTutoFragment <BaseFragmentViewModel>() {

    /**
     * TripsTutoPageFragment sets content only for positions 0 to 5, matching this count of six.
     */
    private val PAGE_COUNT: Int = 6

    override fun initObservers() {
    }

    override fun initViews() {
        // Only the view model is set up here, and initObservers registers nothing.
        baseFragmentViewModel = getViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(R.layout.fragment_tutorial, inflater, container, savedInstanceState)
    }

    /**
     * The getter builds a new adapter on every access. It uses the child fragment manager so the
     * page fragments belong to this fragment.
     */
    override val tutoPagerAdapter: FragmentStatePagerAdapter
        get() = SlidePagerAdapter(
            childFragmentManager,
            PAGE_COUNT,
            EnumTutos.TRIPS_TUTO)

}
