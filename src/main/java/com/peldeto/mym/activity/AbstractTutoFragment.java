/*
 * Base for paged tutorial screens. A subclass inflates its layout through initView, which binds
 * the pager and the next, previous and close controls. onActivityCreated then connects those
 * controls to the adapter that the subclass returns from getPagerAdapter. A single page-change
 * listener keeps the buttons in step with the current page: previous is hidden on the first page,
 * and on the last page next is hidden and close is shown. initView must run before
 * onActivityCreated, which dereferences viewPager, btnNext and btnPrevious without checks.
 */
package com.peldeto.mym.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.mypeugeot.R;
import com.viewpagerindicator.IconPageIndicator;

public abstract class AbstractTutoFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected ImageView btnNext;
    protected ImageView btnPrevious;
    protected TextView btnClose;
    protected FragmentStatePagerAdapter pagerAdapter;

    /**
     * Inflates the layout without attaching it, since the fragment framework adds the returned
     * root itself. The close control may be missing from a layout, which is why every later use
     * checks btnClose for null.
     */
    protected View initView(int view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(view, container, false);

        viewPager = v.findViewById(R.id.viewPager);
        btnNext = v.findViewById(com.peldeto.mym.R.id.btn_next);
        btnPrevious = v.findViewById(com.peldeto.mym.R.id.btn_previous);
        btnClose = v.findViewById(com.peldeto.mym.R.id.btn_finish);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is kept in a field because the next button and the listener both compare the
        // current index against its getCount().
        pagerAdapter = getPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // getView() returns the root that onCreateView produced, so this depends on that layout
        // containing the indicator.
        IconPageIndicator indicator = getView().findViewById(com.peldeto.mym.R.id.pager_indicator);
        indicator.setViewPager(viewPager);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the upper bound: with 3 pages, index 2 is the last and a click there does
                // nothing.
                if (viewPager.getCurrentItem() < (pagerAdapter.getCount() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        // Starts hidden; the manual onPageSelected call at the end sets the real state for the
        // first page.
        btnPrevious.setVisibility(View.GONE);
        // setAutoMirrored is available from API 19, and it flips the arrow drawables in
        // right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            btnPrevious.getDrawable().setAutoMirrored(true);
            btnNext.getDrawable().setAutoMirrored(true);
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    btnPrevious.setVisibility(View.GONE);
                } else {
                    btnPrevious.setVisibility(View.VISIBLE);

                    // Each selection of a later page sets a new click listener; setting one
                    // replaces the previous one, so only one is ever active.
                    btnPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewPager.getCurrentItem() > 0) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            }
                        }
                    });
                }

                // With isButtonCloseAlwaysVisible false, close appears only on the last page. When
                // it returns true, close keeps whatever visibility the layout gave it on the other
                // pages.
                if (position == (pagerAdapter.getCount() - 1)) {
                    btnNext.setVisibility(View.GONE);
                    if (btnClose != null) {
                        btnClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    if (btnClose != null && !isButtonCloseAlwaysVisible()) {
                        btnClose.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(listener);
        // The listener is added after setCurrentItem(0), so it is called by hand to set the
        // buttons for the starting page.
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Subclasses override this to return true when close should stay visible on every page, not
     * only the last.
     */
    protected boolean isButtonCloseAlwaysVisible() {
        return false;
    }

    protected abstract FragmentStatePagerAdapter getPagerAdapter();
}
