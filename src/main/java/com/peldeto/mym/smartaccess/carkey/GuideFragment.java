/*
 * Shows a paged guide in which each page pairs one drawable with one string resource.
 * `newInstance` stores the two id arrays and a close-button flag in the arguments, and `onCreate`
 * reads them back. `onCreateView` builds a `SectionsPagerAdapter` on the child fragment manager,
 * which creates one `GuidePlaceHolderFragment` per drawable id. The page-change listener keeps
 * `page` and the visibility of the next, previous and close buttons in step with the shown page.
 * The click listener is built and registered in `onStart`, and the close click is forwarded to
 * `mListener`.
 */
package com.peldeto.mym.smartaccess.carkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.CustomTextView;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Generic Guide Fragment which handle a viewpager for the guide
 */
public class GuideFragment extends BaseFragment {

    //region CONSTANT
    private final static String ARG_ARRAY_ID_DRAWABLE = "ARG_ARRAY_ID_DRAWABLE";
    private final static String ARG_ARRAY_ID_STRING = "ARG_ARRAY_ID_STRING";
    private final static String ARG_IS_CLOSE_BUTTON_VISIBLE = "ARG_IS_CLOSE_BUTTON_VISIBLE";
    //endregion

    //region ATTRIBUTES
    protected ImageView mNextBtn;
    protected ImageView mPreviousBtn;
    protected TextView mCloseBtn;
    protected ViewPager mViewPager;
    protected FragmentStatePagerAdapter pagerAdapter;
    protected IconPageIndicator pagerIndicator;
    /**
     * Index of the shown page, written by `onPageSelected` and by the next/previous clicks;
     * because `initView` restores it with `setCurrentItem(page)`, a view rebuilt on the same
     * fragment instance reopens on the last page seen.
     */
    protected int page = 0;

    protected OnGuideFragmentListener mListener;

    private View.OnClickListener onClickListener;
    /**
     * Drives the button state from the selected position: for example, with 3 pages position 2
     * hides next and shows previous, position 0 hides previous, and only the last page can show
     * close.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //nothing to do
        }

        @Override
        public void onPageSelected(int position) {
            page = position;
            // Reads the count from `pagerAdapter`, so the adapter must be assigned before the
            // first call; `initView` does that before calling this method by hand.
            mNextBtn.setVisibility((position == pagerAdapter.getCount() - 1) ? View.GONE : View.VISIBLE);
            mPreviousBtn.setVisibility((position > 0) ? View.VISIBLE : View.GONE);

            // When the flag is false the close button is never touched here and keeps the
            // visibility given by the layout.
            if (isCloseBtnVisible) {
                mCloseBtn.setVisibility((position == pagerAdapter.getCount() - 1) ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //nothing to do
        }
    };

    private boolean isCloseBtnVisible;
    /**
     * Length of `resIdImg` sets the page count; `resIdString` must be at least as long because
     * `getItem` indexes both with the same position.
     */
    private int[] resIdImg;
    private int[] resIdString;
    //endregion

    //region CONSTRUCTOR
    public static GuideFragment newInstance(int[] resIdImg, int[] resIdString, boolean isCloseBtnVisible) {
        GuideFragment fragment = new GuideFragment();
        // Values travel in the arguments `Bundle`, which Android keeps when it recreates the
        // fragment, rather than in fields.
        Bundle args = new Bundle();
        args.putIntArray(ARG_ARRAY_ID_DRAWABLE, resIdImg);
        args.putIntArray(ARG_ARRAY_ID_STRING, resIdString);
        args.putBoolean(ARG_IS_CLOSE_BUTTON_VISIBLE, isCloseBtnVisible);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region LIFE CYCLE FRAGMENT
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION","");
        // Expects the arguments written by `newInstance`; `args` is used without a null check.
        Bundle args = getArguments();
        isCloseBtnVisible = args.getBoolean(ARG_IS_CLOSE_BUTTON_VISIBLE);
        resIdImg = args.getIntArray(ARG_ARRAY_ID_DRAWABLE);
        resIdString = args.getIntArray(ARG_ARRAY_ID_STRING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide, container, false);
        // Views must be looked up before `initView`, which uses `mViewPager` and `pagerIndicator`.
        findViewById(v);
        initView();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Next/previous change `page` before moving, so `page` already matches when
        // `onPageSelected` writes the same value; the buttons are hidden at each end, which keeps
        // `page` between 0 and count-1.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_next) {
                    mViewPager.setCurrentItem(++page, true);
                } else if (view.getId() == R.id.btn_previous) {
                    mViewPager.setCurrentItem(--page, true);
                } else if (view.getId() == R.id.txt_tuto_close) {
                    mListener.onCloseButton();
                }
            }
        };
        // Runs after `onClickListener` is built, since the buttons receive the reference that the
        // field holds at this moment.
        setListener();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    //endregion

    //region VIEW
    private void findViewById(View v) {
        mNextBtn = v.findViewById(R.id.btn_next);
        mPreviousBtn = v.findViewById(R.id.btn_previous);
        // Cast to `CustomTextView` but stored as a plain `TextView`.
        mCloseBtn = (CustomTextView) v.findViewById(R.id.txt_tuto_close);
        mViewPager = v.findViewById(R.id.view_pager);
        pagerIndicator = v.findViewById(R.id.pager_indicator);
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mNextBtn.setOnClickListener(onClickListener);
        mPreviousBtn.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
    }

    private void initView() {
        pagerAdapter = getPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // The page-change listener is only added in `onStart`, so it is called directly here to
        // set the initial button visibility.
        mViewPager.setCurrentItem(page);
        onPageChangeListener.onPageSelected(mViewPager.getCurrentItem());

        // Bound after the adapter is set; the indicator takes its icons from the adapter through
        // `IconPagerAdapter`.
        pagerIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the field is cleared; `onStart` builds a new listener and registers it again.
        onClickListener = null;
    }

    /**
     * Overridable hook called from `initView`, at which point `resIdImg` and `resIdString` are
     * already set by `onCreate`.
     */
    protected FragmentStatePagerAdapter getPagerAdapter() {
        // Uses the child fragment manager, so page fragments belong to this fragment rather
        // than to the activity.
        return new SectionsPagerAdapter(getChildFragmentManager(), resIdImg, resIdString);
    }

    /**
     * Pages are created on demand by `getItem`, and every indicator dot uses the same selector
     * drawable.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        private int[] resIdImg;
        private int[] resIdString;

        public SectionsPagerAdapter(FragmentManager fm, int[] resIdImg, int[] resIdString) {
            super(fm);
            this.resIdImg = resIdImg;
            this.resIdString = resIdString;
        }

        @Override
        public int getIconResId(int position) {
            return R.drawable.selector_car_key_iconpager_indicator;
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the total page count so each page can tell whether it is the last one.
            return GuidePlaceHolderFragment.newInstance(position,
                    resIdImg[position],
                    resIdString[position],
                    resIdImg.length);
        }

        @Override
        public int getCount() {
            return resIdImg.length;
        }
    }

    //endregion

    //region CUSTOM METHODS

    /**
     * Listener notified when the close button is clicked
     */
    public interface OnGuideFragmentListener {
        /**
         * Called when the close button is clicked, which is possible only on the last page and
         * only when the close flag is set.
         */
        void onCloseButton();
    }
    //endregion

}
