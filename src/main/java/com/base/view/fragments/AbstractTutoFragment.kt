/*
 * Drives a paged tutorial screen: a subclass inflates its layout through initView, which looks up
 * the pager and the next, previous and close buttons, and supplies the pages through
 * tutoPagerAdapter. Once the view exists, onViewCreated attaches that adapter and a page indicator
 * to the pager and wires the buttons. A page-change listener then keeps the buttons in step with
 * the current page: previous is hidden on the first page, and next gives way to close on the last.
 * All navigation reads these fields, so initView must run before onViewCreated.
 */
package com.base.view.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.peldeto.mym.R
import com.viewpagerindicator.IconPageIndicator

abstract class AbstractTutoFragment<VM : BaseFragmentViewModel> : BaseFragment<VM>() {
    protected var viewPager: ViewPager? = null
    protected var btnNext: ImageView? = null
    protected var btnPrevious: ImageView? = null
    protected var btnClose: TextView? = null
    protected var pagerAdapter: FragmentStatePagerAdapter? = null

    protected open fun initView(
        layoutResourceId: Int,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(layoutResourceId, container, false)
        viewPager = v.findViewById<View>(com.peldeto.mym.mypeugeot.R.id.viewPager) as ViewPager
        btnNext = v.findViewById<View>(R.id.btn_next) as ImageView
        btnPrevious = v.findViewById<View>(R.id.btn_previous) as ImageView
        btnClose = v.findViewById<View>(R.id.btn_finish) as TextView
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is kept in pagerAdapter so the next button and the page listener can read
        // its page count.
        pagerAdapter = tutoPagerAdapter
        viewPager?.adapter = pagerAdapter
        viewPager?.currentItem = 0

        val indicator = view.findViewById<View>(R.id.pager_indicator) as IconPageIndicator
        indicator.setViewPager(viewPager)

        setNextOnclickListener()
        setPreviousOnclickListener()
        setCloseOnclickListener()

        setViewPagerPageChangeListener()
    }

    private fun setCloseOnclickListener() {
        btnClose?.setOnClickListener {
            // Finishes the whole host activity, not just this fragment.
            requireActivity().finish()
        }
    }

    private fun setPreviousOnclickListener() {
        // First view -> no previous
        btnPrevious?.visibility = View.GONE

        // Mirror the arrow drawables in right-to-left layouts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            btnPrevious?.drawable?.isAutoMirrored = true
            btnNext?.drawable?.isAutoMirrored = true
        }
    }

    private fun setNextOnclickListener() {
        btnNext?.setOnClickListener {
            val currentItem = viewPager?.currentItem ?: -1
            val pagerCount = pagerAdapter?.count ?: -1
            // Moves forward only when both pager and adapter exist and this is not the last page;
            // with 3 pages, page 1 goes to 2 and page 2 stays.
            if (currentItem > -1 && pagerCount > -1 && currentItem < pagerCount - 1) {
                viewPager?.currentItem = viewPager?.currentItem?.plus(1) ?: 0
            }
        }
    }

    /***
     * Override this method if you want to display always the close button
     * @return false - >displays close button on the last step
     *         ==> true = always displayed
     */
    protected open fun isButtonCloseAlwaysVisible(): Boolean = false

    protected abstract val tutoPagerAdapter: FragmentStatePagerAdapter

    private fun setViewPagerPageChangeListener() {
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                if (position == 0) {
                    btnPrevious?.visibility = View.GONE
                } else {
                    btnPrevious?.visibility = View.VISIBLE
                    // The previous listener is set here, not at setup, and is replaced each time a
                    // page other than the first is selected.
                    btnPrevious?.setOnClickListener {
                        val currentItem = viewPager?.currentItem ?: -1
                        if (currentItem > 0) {
                            viewPager?.currentItem = viewPager?.currentItem?.minus(1) ?: 0
                        }
                    }
                }
                //Last
                val pagerCount = pagerAdapter?.count ?: -1
                // Without an adapter the count is -1, so next and close keep their current
                // visibility.
                if (pagerCount > -1) {
                    if (position == pagerCount - 1) {
                        btnNext?.visibility = View.GONE
                        if (btnClose != null) {
                            btnClose?.visibility = View.VISIBLE
                        }
                    } else {
                        btnNext?.visibility = View.VISIBLE
                        if (btnClose != null && !isButtonCloseAlwaysVisible()) {
                            // INVISIBLE rather than GONE keeps the close button's layout space on
                            // pages before the last.
                            btnClose?.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        viewPager?.addOnPageChangeListener(listener)
        // currentItem was set before this listener was attached, so the first page's state is
        // applied by hand; with one page, previous and next are hidden and close is shown.
        listener.onPageSelected(viewPager?.currentItem ?: 0)
    }
}
