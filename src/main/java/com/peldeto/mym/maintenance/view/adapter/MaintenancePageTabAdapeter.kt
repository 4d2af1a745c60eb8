package com.peldeto.mym.maintenance.view.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peldeto.mym.maintenance.view.FragmentListenerInterface

/**
 * Keeps fragments and titles in two parallel lists indexed by page position; addFragment keeps
 * them the same length.
 */
open class MaintenancePageTabAdapeter constructor(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    private val fragmentList : MutableList<Fragment> = ArrayList()
    private val fragmentTitleList : MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Fixed at two pages: fewer than two added fragments makes getItem throw, and any beyond two
     * are never shown.
     */
    override fun getCount(): Int {
        return 2
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }

    /**
     * Once the view is made again, the pager shows the fragments its manager kept rather than the
     * ones added since: the list follows what it shows, so getActiveFragment reaches a shown page.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentList[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }

    /**
     * Throws ClassCastException if the fragment at this position does not implement
     * FragmentListenerInterface.
     */
    open fun getActiveFragment(position: Int) : FragmentListenerInterface {
        return fragmentList[position] as FragmentListenerInterface
    }
}
