/*
 * Lays a transparent, full-size layer over the map fragment's view so that touches can be reported
 * to one listener. onCreateView adds a TouchableWrapper on top of the map view, and the wrapper's
 * dispatchTouchEvent calls the listener on each press and each release, then passes the event on
 * so the map still handles it. setListener must run before the first touch, because mListener is
 * read without a null check.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * MapFragment that notifies a listener when the map is touched.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Added as the last child, so it is drawn over the map and sees touch events first; this
        // needs the fragment view to be a ViewGroup for the cast below.
        final TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setListener(final OnTouchListener listener) {
        mListener = listener;
    }

    /**
     * Interface to notify the screen actions.
     */
    public interface OnTouchListener {

        public void onTouch();
    }

    /**
     * Wrapper class for Google Maps.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(final Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
                default:
                    break;
            }

            return super.dispatchTouchEvent(event);
        }
    }
}
