package com.base.view.activities

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.peldeto.mym.R

/**
 * Screen that hosts its content in fragments: the subclass picks the fragment and the container,
 * this class swaps them in. Without its own layout the screen is one fragment_container under the
 * base toolbar.
 */
abstract class FragmentWrapperActivity<VM : BaseActivityViewModel> : BaseActivity<VM>() {

    override fun getLayoutId(): Int = R.layout.activity_fragment_wrapper

    override fun initObservers() {
    }

    /**
     * Puts the fragment in the container in place of the current one; with addToBackStack, Back
     * brings the previous fragment back (recorded under the fragment's simple class name).
     */
    protected fun addFragment(
        fragment: Fragment,
        @IdRes containerId: Int = R.id.fragment_container,
        addToBackStack: Boolean = true
    ) {
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commit()
    }

    /**
     * Shows the fragment in the container without keeping the previous one on the back stack, as
     * when switching between tabs of the same screen.
     */
    protected fun setFragment(fragment: Fragment, @IdRes containerId: Int = R.id.fragment_container) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commitAllowingStateLoss()
    }

    protected fun callFragment(@IdRes containerId: Int, fragment: Fragment) = setFragment(fragment, containerId)

    protected fun getCurrentFragment(@IdRes containerId: Int = R.id.fragment_container): Fragment? =
        supportFragmentManager.findFragmentById(containerId)
}
