/*
 * Feeds a view pager with tutorial pages. It creates a fresh page fragment per position, with the
 * page type chosen by the EnumTutos value given at construction, and gives every position the same
 * dot-selector icon for the page indicator.
 */
package com.peldeto.mym.smartapps.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.model.EnumTutos
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoPageFragment
import com.peldeto.mym.smartapps.view.fragments.TripsTutoPageFragment
import com.viewpagerindicator.IconPagerAdapter

class SlidePagerAdapter(fm: FragmentManager, private var count: Int, private var frag: EnumTutos)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), IconPagerAdapter {
    override fun getItem(position: Int): Fragment {
        return when (frag) {
            EnumTutos.BLUETOOTH_TUTO -> BluetoothTutoPageFragment.newInstance(position)
            EnumTutos.TRIPS_TUTO -> TripsTutoPageFragment.newInstance(position)
        }
    }

    override fun getCount() = count
    override fun getIconResId(i: Int): Int = R.drawable.selector_viewpager_dots
}
