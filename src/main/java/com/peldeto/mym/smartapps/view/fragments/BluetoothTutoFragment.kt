/*
 * Hosts the Bluetooth tutorial: the base tutorial fragment inflates fragment_tutorial through
 * initView and pages through the adapter supplied here. That adapter is built on
 * childFragmentManager with PAGE_COUNT and EnumTutos.BLUETOOTH_TUTO, so its pages live as child
 * fragments.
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

class BluetoothTutoFragment : AbstractTutoFragment<BaseFragmentViewModel>() {

    /**
     * Three pages, matching the three positions, 0 to 2, that BluetoothTutoPageFragment.setContent
     * handles.
     */
    private val PAGE_COUNT = 3

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(R.layout.fragment_tutorial, inflater, container, savedInstanceState)
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
    }

    override fun initObservers() {}

    /**
     * The custom getter builds a new adapter on every read instead of caching one.
     */
    override val tutoPagerAdapter: FragmentStatePagerAdapter
        get() = SlidePagerAdapter(childFragmentManager, PAGE_COUNT, EnumTutos.BLUETOOTH_TUTO)
}
