/*
 * Shows one guide page: a background image, a description string and an action button that appears
 * only on the last page. Both `newInstance` overloads store the position and resource ids in the
 * arguments, and `onCreate` copies them into fields. `onCreateView` looks up the views, wires the
 * button and then fills the views. The button click is forwarded to an optional listener that is
 * set from outside and cleared on detach.
 */
package com.peldeto.mym.smartaccess.carkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;
import com.peldeto.mym.view.CustomButton;

/**
 * A placeholder fragment containing a image and a string
 */
public class GuidePlaceHolderFragment extends Fragment {

    //region CONSTANT
    private static final String ARG_DRAWABLE = "ARG_DRAWABLE";
    private static final String ARG_ID_STRING = "ARG_ID_STRING";
    private static final String ARG_POS = "ARG_POS";
    private static final String ARG_PAGER_COUNT = "ARG_PAGER_COUNT";
    //endregion

    //region ATTRIBUTES
    private int descId;
    /**
     * Stays 0 when the fragment is built with the three-argument `newInstance`, since
     * `Bundle.getInt` returns 0 for a missing key.
     */
    private int pagerCount;
    private int resId;
    private int pos;
    private TextView mTvDescription;
    private ImageView mIvGuide;
    private CustomButton mBtnAction;
    /**
     * Set only through the setter and nulled in `onDetach`; the click handler checks it for null.
     */
    private GuidePlaceHolderFragmentListener guidePlaceHolderFragmentListener;
    //endregion

    //region CONSTRUCTOR
    public static GuidePlaceHolderFragment newInstance(int pos, int resId, int id) {
        // Stores no page count, so `pos == pagerCount - 1` compares with -1 and never shows the
        // action button.
        GuidePlaceHolderFragment fragment = new GuidePlaceHolderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        args.putInt(ARG_DRAWABLE, resId);
        args.putInt(ARG_ID_STRING, id);
        fragment.setArguments(args);
        return fragment;
    }

    public static GuidePlaceHolderFragment newInstance(int pos, int resId, int id, int pagerCount) {
        GuidePlaceHolderFragment fragment = new GuidePlaceHolderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        args.putInt(ARG_DRAWABLE, resId);
        args.putInt(ARG_ID_STRING, id);
        args.putInt(ARG_PAGER_COUNT, pagerCount);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region LIFE CYCLE FRAGMENT
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default of 0.
        if (args != null) {
            pos = args.getInt(ARG_POS);
            resId = args.getInt(ARG_DRAWABLE);
            descId = args.getInt(ARG_ID_STRING);
            pagerCount = args.getInt(ARG_PAGER_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide_placeholder, container, false);
        // Views must be found before `setListener` and `initView` use them.
        findViewById(v);
        setListener();
        initView();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        guidePlaceHolderFragmentListener = null;
    }
    //endregion

    //region GETTER SETTER
    public void setGuidePlaceHolderFragmentListener(GuidePlaceHolderFragmentListener guidePlaceHolderFragmentListener) {
        this.guidePlaceHolderFragmentListener = guidePlaceHolderFragmentListener;
    }
    //endregion

    //region VIEW
    private void findViewById(View v) {
        // The description view id comes from a different generated `R` class than the other two
        // views.
        mTvDescription = v.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        mIvGuide = v.findViewById(R.id.img_guide);
        mBtnAction = v.findViewById(R.id.btn_action);
    }

    private void initView() {
        // `setText(int)` resolves a string resource, so `descId` must hold a valid id; the default
        // 0 is not one.
        mTvDescription.setText(descId);
        // Shown as the view background rather than its image source; an id of 0 leaves no
        // background.
        mIvGuide.setBackgroundResource(resId);
        // Example: with 4 pages, `pos` 3 equals 3, so the button is shown; other pages keep the
        // layout's visibility because it is never set to hidden here.
        if( pos == pagerCount - 1 ) {
            mBtnAction.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mBtnAction.setOnClickListener(v -> {
           // Clicks before a listener is set, or after detach, are ignored.
           if(guidePlaceHolderFragmentListener != null) guidePlaceHolderFragmentListener.onClickAction();
        });
    }
    //endregion

    //region INTERFACES LISTENERS
    public interface GuidePlaceHolderFragmentListener {
        /**
         * Called when the last page's action button is clicked.
         */
        void onClickAction();
    }
    //endregion

}
